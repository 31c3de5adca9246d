package app.calendar;

/**
 * Captures every argument of LabelWithIcon so the call can be repeated with the same values. The
 * second argument of j is never read.
 */
public final class SlotContentLambda implements c4.e_2 {
   public final int $$changed;
   public final int $$default;
   public final long $color;
   public final l0.s_2 $containerColor;
   public final boolean $active;
   public final boolean $enabled;
   public final c4.a_2 $onClick$inlined;
   public final f0.o_2 $style;
   public final String $text;

   public SlotContentLambda(String text, c4.a_2 onClick, f0.o_2 style, boolean enabled, boolean active, long color, l0.s_2 containerColor, int changed, int defaults) {
      this.$text = text;
      this.$onClick$inlined = onClick;
      this.$style = style;
      this.$enabled = enabled;
      this.$active = active;
      this.$color = color;
      this.$containerColor = containerColor;
      this.$$changed = changed;
      this.$$default = defaults;
   }

   @Override
   public final Object j(Object o1, Object o2) {
      T.p_2 composer = (T.p_2) o1;
      // Bit 0 is forced on in the passed mask; the stored $$changed stays as captured.
      int changed = T.q_2.U(this.$$changed | 1);
      l0.s_2 containerColor = this.$containerColor;
      int defaults = this.$$default;
      ComponentsKt.LabelWithIcon(this.$text, this.$onClick$inlined, this.$style, this.$enabled, this.$active, this.$color, containerColor, composer, changed, defaults);
      return N3.k_2.a;
   }
}
