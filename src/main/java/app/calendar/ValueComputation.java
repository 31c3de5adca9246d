package app.calendar;

public final class ValueComputation implements c4.a_2 {
   public final int $offsetMinutes;
   public final z.t_2 $persistedOffsetMinutes$delegate;
   public final int $slotHeight;

   public ValueComputation(int offsetMinutes, z.t_2 persistedOffsetMinutes, int slotHeight) {
      this.$offsetMinutes = offsetMinutes;
      this.$persistedOffsetMinutes$delegate = persistedOffsetMinutes;
      this.$slotHeight = slotHeight;
   }

   @Override
   public final Object a() {
      // Integer division truncates. Example: offsetMinutes 30, h() 600, slotHeight 20 gives 30 +
      // (600/20 - 10) = 50. A slotHeight of 0 throws ArithmeticException.
      return new N3.e_2(
         this.$offsetMinutes + ($persistedOffsetMinutes$delegate.h() / $slotHeight - 10),
         $persistedOffsetMinutes$delegate.i.e()
      );
   }
}
