/*
 * Captures the arguments for one of three row composables and replays them on invoke with the
 * composer and bits | 1 run through T.q_2.U. Kind 0 calls the widget event item, kind 1 the icon
 * action row, and any other kind the settings value row. All paths fall through to a single Unit
 * return.
 */
package app.calendar.ui;

import common.ActionRows;
import app.calendar.EventDateFormatter;

import java.time.LocalDate;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import me.galvoza.calendar.widgets.WidgetEvent;

import settings.SettingsComposables;

import app.recovery.WidgetComposables;

public final class EventLambda implements Function2 {
   public final int kind;
   public final Object first;
   public final Object second;
   public final boolean flag;
   public final Object callback;
   public final int bits;

   /**
    * The second argument's type must suit the kind: a p0.f_2 for kind 1 and a String for other
    * non-zero kinds.
    */
   public EventLambda(String first, Object second, boolean flag, c4.a_2 callback, int bits, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.flag = flag;
      this.callback = callback;
      this.bits = bits;
   }

   /**
    * Always kind 0; the formatter is kept in the callback field, which case 0 casts back to
    * EventDateFormatter.
    */
   public EventLambda(WidgetEvent event, LocalDate date, EventDateFormatter colors, boolean flag, int bits) {
      this.kind = 0;
      this.first = event;
      this.second = date;
      this.callback = colors;
      this.flag = flag;
      this.bits = bits;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      T.p_2 comp = (T.p_2)composer;
      ((Integer)changed).intValue();
      int flags;
      switch(this.kind) {
         case 0:
            flags = T.q_2.U(this.bits | 1);
            WidgetComposables.eventItem((WidgetEvent)this.first, (LocalDate)this.second, (EventDateFormatter)this.callback, this.flag, comp, flags);
            break;
         case 1:
            flags = T.q_2.U(this.bits | 1);
            ActionRows.iconActionRow((String)this.first, (p0.f_2)this.second, this.flag, (c4.a_2)this.callback, comp, flags);
            break;
         default:
            flags = T.q_2.U(this.bits | 1);
            SettingsComposables.valueRow((String)this.first, (String)this.second, this.flag, (c4.a_2)this.callback, comp, flags);
      }

      return Unit.INSTANCE;
   }
}
