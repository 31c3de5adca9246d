/*
 * Pairs an int with an untyped target and replays a call on invoke. Kind 0 hands them to
 * KeyHandlers.handleKey with target cast to EventDateFormatter. Any other kind hands them to
 * LabelComposables.showLabel with target cast to String. The target must match the kind or the
 * cast throws.
 */
package app.calendar.ui;

import app.calendar.EventDateFormatter;

import input.KeyHandlers;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import labels.LabelComposables;

public final class IntArgLambda implements Function2 {
   public final int kind;
   public final int value;
   public final Object target;
   public final int bits;

   public IntArgLambda(Object target, int value, int bits, int kind) {
      this.kind = kind;
      this.value = value;
      this.target = target;
      this.bits = bits;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int kind = this.kind;
      T.p_2 comp = (T.p_2)composer;
      Integer changedFlags = (Integer)changed;
      switch(kind) {
         case 0:
            changedFlags.intValue();
            // The lowest bit of bits is always set before T.q_2.U, so bits 0 becomes 1.
            int flags = T.q_2.U(this.bits | 1);
            KeyHandlers.handleKey(this.value, (EventDateFormatter)this.target, comp, flags);
            return Unit.INSTANCE;
         default:
            changedFlags.getClass();
            int labelFlags = T.q_2.U(this.bits | 1);
            LabelComposables.showLabel(this.value, (String)this.target, comp, labelFlags);
            return Unit.INSTANCE;
      }
   }
}
