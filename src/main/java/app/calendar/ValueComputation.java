/*
 * Builds a fresh Pair on every call from a base offset and the captured z.t_2 value.
 */
package app.calendar;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

public final class ValueComputation implements Function0 {
   public final int $offsetMinutes;
   public final z.t_2 $persistedOffsetMinutes$delegate;
   public final int $slotHeight;

   public ValueComputation(int offsetMinutes, z.t_2 persistedOffsetMinutes, int slotHeight) {
      this.$offsetMinutes = offsetMinutes;
      this.$persistedOffsetMinutes$delegate = persistedOffsetMinutes;
      this.$slotHeight = slotHeight;
   }

   @Override
   public final Object invoke() {
      // The first value is $offsetMinutes plus h() divided by $slotHeight, minus 10. With offset
      // 30, h() of 240 and slot 40, that gives 30 + 6 - 10 = 26.
      return new Pair(
         this.$offsetMinutes + ($persistedOffsetMinutes$delegate.h() / $slotHeight - 10),
         $persistedOffsetMinutes$delegate.i.e()
      );
   }
}
