/*
 * Keeps a text, a size, an untyped holder and two int values, and on invoke calls an
 * icon-with-label composable. Kind 0 calls WidgetComposables.iconLabel with holder cast to a2.a_2.
 * Any other kind calls SettingsIcons.labeledIcon with holder cast to Integer. Only bits gets its
 * lowest bit set before T.q_2.U; extra is passed through as is.
 */
package app.calendar.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import settings.SettingsIcons;

import app.recovery.WidgetComposables;

public final class StringLambda implements Function2 {
   public final int kind;
   public final String text;
   public final float size;
   public final Object holder;
   public final int bits;
   public final int extra;

   public StringLambda(String text, float size, Object holder, int bits, int extra, int kind) {
      this.kind = kind;
      this.text = text;
      this.size = size;
      this.holder = holder;
      this.bits = bits;
      this.extra = extra;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      switch(this.kind) {
         case 0: {
            T.p_2 comp = (T.p_2)composer;
            ((Integer)changed).getClass();
            int flags = T.q_2.U(this.bits | 1);
            WidgetComposables.iconLabel(this.text, this.size, (a2.a_2)this.holder, comp, flags, this.extra);
            return Unit.INSTANCE;
         }
         default: {
            T.p_2 comp = (T.p_2)composer;
            ((Integer)changed).getClass();
            int flags = T.q_2.U(this.bits | 1);
            SettingsIcons.labeledIcon(this.text, this.size, (Integer)this.holder, comp, flags, this.extra);
            return Unit.INSTANCE;
         }
      }
   }
}
