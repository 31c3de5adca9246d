/*
 * Stores a long and bits so WidgetComposables.timeLabel can be called again. invoke passes the
 * long, the composer and bits with the lowest bit set through T.q_2.U, and returns Unit.
 */
package app.calendar.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.recovery.WidgetComposables;

public final class LongArgLambda implements Function2 {
   public final long value;
   public final int bits;

   public LongArgLambda(long value, int bits) {
      this.value = value;
      this.bits = bits;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      T.p_2 comp = (T.p_2)composer;
      ((Integer)changed).intValue();
      int flags = T.q_2.U(this.bits | 1);
      WidgetComposables.timeLabel(this.value, comp, flags);
      return Unit.INSTANCE;
   }
}
