package app.calendar;

import calendar.ui.CheckboxComposables;

/**
 * Replays one of two composables with captured arguments. classId picks which one, and each
 * constructor fixes it.
 */
public final class ConfigurableContentLambda implements c4.e_2 {
   public final int $changed;
   public final int $default;
   public final boolean $enabled;
   public final Object $icon;
   public final Object $modifier;
   public final String $title;
   public final boolean $value;
   public final int classId;

   public ConfigurableContentLambda(String title, c4.a_2 icon, f0.o_2 modifier, boolean enabled, boolean value, int changed, int defaults) {
      this.classId = 0;
      this.$title = title;
      this.$icon = icon;
      this.$modifier = modifier;
      this.$enabled = enabled;
      this.$value = value;
      this.$changed = changed;
      this.$default = defaults;
   }

   /**
    * This variant reuses the fields: $icon holds labelContent and $modifier holds appearance.
    */
   public ConfigurableContentLambda(String label, boolean enabled, boolean checked, p0.f_2 labelContent, c4.c_2 appearance, int changed, int defaults) {
      this.classId = 1;
      this.$title = label;
      this.$enabled = enabled;
      this.$value = checked;
      this.$icon = labelContent;
      this.$modifier = appearance;
      this.$changed = changed;
      this.$default = defaults;
   }

   @Override
   public final Object j(Object o, Object o1) {
      switch (this.classId) {
         case 0: {
            T.p_2 composer = (T.p_2) o;
            // Bit 0 is forced on in the mask that is passed on; the stored $changed keeps its
            // captured value.
            int changed = T.q_2.U($changed | 1);
            ComponentsKt.ToggleItem(this.$title, (c4.a_2) this.$icon, (f0.o_2) this.$modifier, this.$enabled, this.$value, composer, changed, $default);
            return N3.k_2.a;
         }
         default: {
            T.p_2 composer = (T.p_2) o;
            int changed = T.q_2.U($changed | 1);
            // These casts hold only for objects built by the second constructor; any other
            // contents throw ClassCastException.
            c4.c_2 appearance = (c4.c_2) $modifier;
            CheckboxComposables.CheckboxRow(this.$title, this.$enabled, this.$value, (p0.f_2) $icon, appearance, composer, changed, $default);
            return N3.k_2.a;
         }
      }
   }
}
