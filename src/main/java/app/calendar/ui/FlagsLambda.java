/*
 * Keeps the widget data, a formatter, three booleans and a bit value so
 * WidgetComposables.widgetBody can be called again with exactly those inputs. invoke passes them
 * in field order, together with the composer and the bits with the lowest bit set, run through
 * T.q_2.U.
 */
package app.calendar.ui;

import app.calendar.EventDateFormatter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.recovery.WidgetComposables;

public final class FlagsLambda implements Function2 {
   public final WidgetData owner;
   public final EventDateFormatter color;
   public final boolean flagA;
   public final boolean flagB;
   public final boolean flagC;
   public final int bits;

   public FlagsLambda(WidgetData owner, EventDateFormatter color, boolean flagA, boolean flagB, boolean flagC, int bits) {
      this.owner = owner;
      this.color = color;
      this.flagA = flagA;
      this.flagB = flagB;
      this.flagC = flagC;
      this.bits = bits;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      T.p_2 comp = (T.p_2)composer;
      ((Integer)changed).intValue();
      int flags = T.q_2.U(this.bits | 1);
      WidgetComposables.widgetBody(this.owner, this.color, this.flagA, this.flagB, this.flagC, comp, flags);
      return Unit.INSTANCE;
   }
}
