/*
 * Holds a single int and, on invoke, calls a composable with that int and the composer; the int
 * has its low bit set and is run through T.q_2.U. Kind 0 calls the widget empty state, kind 1 the
 * settings divider, and any other kind the placeholder.
 */
package app.calendar.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import screens.Placeholders;

import settings.SettingsComposables;

import app.recovery.WidgetComposables;

public final class IntPairLambda implements Function2 {
   public final int kind;
   public final int value;

   public IntPairLambda(int value, int kind) {
      this.kind = kind;
      this.value = value;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int kind = this.kind;
      T.p_2 comp = (T.p_2)composer;
      ((Integer)changed).intValue();
      switch(kind) {
         case 0:
            WidgetComposables.emptyState(T.q_2.U(this.value | 1), comp);
            return Unit.INSTANCE;
         case 1:
            SettingsComposables.divider(T.q_2.U(this.value | 1), comp);
            return Unit.INSTANCE;
         default:
            Placeholders.placeholder(T.q_2.U(this.value | 1), comp);
            return Unit.INSTANCE;
      }
   }
}
