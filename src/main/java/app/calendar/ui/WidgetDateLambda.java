/*
 * Stores a widget event, its date, a formatter and bits so WidgetComposables.eventRow can be
 * called again on invoke. The call gets the composer and the bits with the low bit set through
 * T.q_2.U. Both branches of the switch make the identical call, so kind does not change the
 * result: kind 0 and kind 1 with equal fields produce the same call.
 */
package app.calendar.ui;

import app.calendar.EventDateFormatter;

import java.time.LocalDate;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import me.galvoza.calendar.widgets.WidgetEvent;

import app.recovery.WidgetComposables;

public final class WidgetDateLambda implements Function2 {
   public final int kind;
   public final WidgetEvent event;
   public final LocalDate date;
   public final EventDateFormatter colors;
   public final int bits;

   public WidgetDateLambda(WidgetEvent event, LocalDate date, EventDateFormatter colors, int bits, int kind) {
      this.kind = kind;
      this.event = event;
      this.date = date;
      this.colors = colors;
      this.bits = bits;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int kind = this.kind;
      T.p_2 comp = (T.p_2)composer;
      ((Integer)changed).intValue();
      switch(kind) {
         case 0:
            int flags = T.q_2.U(this.bits | 1);
            WidgetComposables.eventRow(this.event, this.date, this.colors, comp, flags);
            return Unit.INSTANCE;
         default:
            int otherFlags = T.q_2.U(this.bits | 1);
            WidgetComposables.eventRow(this.event, this.date, this.colors, comp, otherFlags);
            return Unit.INSTANCE;
      }
   }
}
