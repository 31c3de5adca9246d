/*
 * Stores a formatter, a float size and bits, and on invoke calls a widget row composable with them
 * and the composer. Kind 0 selects headerRow; every other kind selects titleRow.
 */
package app.calendar.ui;

import app.calendar.EventDateFormatter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.recovery.WidgetComposables;

public final class FloatArgLambda implements Function2 {
   public final int kind;
   public final EventDateFormatter color;
   public final float size;
   public final int bits;

   public FloatArgLambda(EventDateFormatter color, float size, int bits, int kind) {
      this.kind = kind;
      this.color = color;
      this.size = size;
      this.bits = bits;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int kind = this.kind;
      T.p_2 comp = (T.p_2)composer;
      ((Integer)changed).intValue();
      switch(kind) {
         case 0:
            // Both branches pass bits | 1 through T.q_2.U, so bits 2 and bits 3 give the same
            // input.
            int flags = T.q_2.U(this.bits | 1);
            WidgetComposables.headerRow(this.color, this.size, comp, flags);
            return Unit.INSTANCE;
         default:
            int titleFlags = T.q_2.U(this.bits | 1);
            WidgetComposables.titleRow(this.color, this.size, comp, titleFlags);
            return Unit.INSTANCE;
      }
   }
}
