package app.calendar;

public final class SizedContentLambda implements c4.e_2 {
   public final int $$changed;
   public final int $$default;
   public final float $color;
   public final f0.o_2 $containerColor;
   public final long $details;

   /**
    * Replays BackgroundBox with the captured values. $color holds the float argument and
    * $containerColor the f0.o_2 one.
    */
   public SizedContentLambda(long details, float color, f0.o_2 containerColor, int changed, int defaults) {
      this.$details = details;
      this.$color = color;
      this.$containerColor = containerColor;
      this.$$changed = changed;
      this.$$default = defaults;
   }

   @Override
   public final Object j(Object o1, Object o2) {
      T.p_2 composer = (T.p_2) o1;
      // Bit 0 is forced on in the passed mask only.
      int changed = T.q_2.U(this.$$changed | 1);
      f0.o_2 containerColor = this.$containerColor;
      int defaults = this.$$default;
      ComponentsKt.BackgroundBox(this.$details, this.$color, containerColor, composer, changed, defaults);
      return N3.k_2.a;
   }
}
