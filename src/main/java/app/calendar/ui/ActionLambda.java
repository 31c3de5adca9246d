/*
 * Holds an action and a bit value so a composable can be called again with them later. invoke
 * picks the target from kind and passes it the action, the composer and the bits with the low bit
 * set, run through T.q_2.U. Kinds 0 to 3 go to the widget container, settings card, label
 * container and settings group. Any other kind reaches SettingsComposables.panel.
 */
package app.calendar.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import labels.LabelComposables;

import settings.SettingsComposables;

import app.recovery.WidgetComposables;

public final class ActionLambda implements Function2 {
   public final int kind;
   public final b0.a_2 action;
   public final int bits;

   public ActionLambda(b0.a_2 action, int bits, int kind) {
      this.kind = kind;
      this.action = action;
      this.bits = bits;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int kind = this.kind;
      T.p_2 comp = (T.p_2)composer;
      ((Integer)changed).getClass();
      int flags;
      switch(kind) {
         case 0:
            // bits | 1 forces the lowest bit on: bits 4 becomes 5, while bits 5 stays 5.
            flags = T.q_2.U(this.bits | 1);
            WidgetComposables.widgetContainer(this.action, comp, flags);
            return Unit.INSTANCE;
         case 1:
            flags = T.q_2.U(this.bits | 1);
            SettingsComposables.card(this.action, comp, flags);
            return Unit.INSTANCE;
         case 2:
            flags = T.q_2.U(this.bits | 1);
            LabelComposables.labelContainer(this.action, comp, flags);
            return Unit.INSTANCE;
         case 3:
            flags = T.q_2.U(this.bits | 1);
            SettingsComposables.group(this.action, comp, flags);
            return Unit.INSTANCE;
         default:
            flags = T.q_2.U(this.bits | 1);
            SettingsComposables.panel(this.action, comp, flags);
            return Unit.INSTANCE;
      }
   }
}
