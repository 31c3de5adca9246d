package app.calendar;

import app.calendar.ui2.MenuComposables;

public final class ToggleContentLambda implements c4.e_2 {
   public final int $$changed;
   public final boolean $enabled;
   public final c4.a_2 $onClick;
   public final String $title;
   public final boolean $value;
   public final int $$default;

   /**
    * Captures the menuItem arguments so the call can be repeated with the same values.
    */
   public ToggleContentLambda(String title, c4.a_2 onClick, boolean enabled, boolean value, int changed, int defaults) {
      this.$title = title;
      this.$onClick = onClick;
      this.$enabled = enabled;
      this.$value = value;
      this.$$changed = changed;
      this.$$default = defaults;
   }

   @Override
   public final Object j(Object o, Object o1) {
      T.p_2 composer = (T.p_2) o;
      // Bit 0 is forced on in the passed mask; $$changed keeps its captured value.
      int changed = T.q_2.U($$changed | 1);
      MenuComposables.menuItem(
         $title,
         $onClick,
         $enabled,
         $value,
         composer,
         changed,
         $$default
      );
      return N3.k_2.a;
   }
}
