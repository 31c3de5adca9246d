/*
 * Captures every argument of WidgetComposables.eventList and replays the call on invoke with the
 * composer. Only bits is altered: its lowest bit is set and it is run through T.q_2.U. extra is
 * passed on unchanged after it, so bits 6 and extra 6 reach the call as T.q_2.U(7) and 6.
 */
package app.calendar.ui;

import app.calendar.EventDateFormatter;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.recovery.WidgetComposables;

public final class ListLambda implements Function2 {
   public final List items;
   public final EventDateFormatter color;
   public final float size;
   public final N1.o_2 shape;
   public final boolean enabled;
   public final int bits;
   public final int extra;

   public ListLambda(List items, EventDateFormatter color, float size, N1.o_2 shape, boolean enabled, int bits, int extra) {
      this.items = items;
      this.color = color;
      this.size = size;
      this.shape = shape;
      this.enabled = enabled;
      this.bits = bits;
      this.extra = extra;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      T.p_2 comp = (T.p_2)composer;
      ((Integer)changed).getClass();
      int flags = T.q_2.U(this.bits | 1);
      WidgetComposables.eventList(this.items, this.color, this.size, this.shape, this.enabled, comp, flags, this.extra);
      return Unit.INSTANCE;
   }
}
