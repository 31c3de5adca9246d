package app.calendar;

import app.ui.common.ComposeWidgetsKt;

public final class OptionsContentLambda implements c4.e_2 {
   public final int $$changed;
   public final int $$default;
   public final int classId;
   public final c4.a_2 $onClick;
   public final f0.o_2 $style;
   public final boolean $value;
   public final String $value$inlined;
   public final boolean $value$inlined$1;
   public final boolean $value$inlined$2;

   /**
    * The id is taken as given. 0 shows an action button and any other value shows a text button,
    * both with the same arguments.
    */
   public OptionsContentLambda(String value, c4.a_2 onClick, f0.o_2 style, boolean isSelected, boolean showBorder, boolean isEnabled, int changed, int defaults, int i) {
      this.classId = i;
      this.$value$inlined = value;
      this.$onClick = onClick;
      this.$style = style;
      // isSelected, showBorder and isEnabled go into $value, $value$inlined$1 and
      // $value$inlined$2, and keep that order in both calls.
      this.$value = isSelected;
      this.$value$inlined$1 = showBorder;
      this.$value$inlined$2 = isEnabled;
      this.$$changed = changed;
      this.$$default = defaults;
   }

   @Override
   public final Object j(Object o1, Object o2) {
      switch (this.classId) {
         case 0: {
            T.p_2 composer = (T.p_2) o1;
            // Bit 0 is forced on in the passed mask only.
            int changed = T.q_2.U($$changed | 1);
            ComposeWidgetsKt.showActionButton(
               this.$value$inlined,
               $onClick,
               $style,
               $value,
               $value$inlined$1,
               $value$inlined$2,
               composer,
               changed,
               $$default
            );
            return N3.k_2.a;
         }
         default: {
            T.p_2 composer = (T.p_2) o1;
            int changed = T.q_2.U($$changed | 1);
            ComposeWidgetsKt.showTextButton(
               this.$value$inlined,
               $onClick,
               $style,
               $value,
               $value$inlined$1,
               $value$inlined$2,
               composer,
               changed,
               $$default
            );
            return N3.k_2.a;
         }
      }
   }
}
