package app.calendar;

import app.ui.common.ComposeWidgetsKt;
import app.calendar.ui2.MenuComposables;

public final class SpacerLambda implements c4.e_2 {
   public final float $height;
   public final int classId;
   public final int $$changed;

   /**
    * Id 0 shows the icon and any other value the logo, both with the same height.
    */
   public SpacerLambda(float height, int changed, int i) {
      this.classId = i;
      this.$height = height;
      this.$$changed = changed;
   }

   @Override
   public final Object j(Object o, Object o1) {
      T.p_2 composer = (T.p_2) o;
      switch (this.classId) {
         case 0: {
            // Bit 0 is forced on in the passed mask only.
            int changed = T.q_2.U($$changed | 1);
            ComposeWidgetsKt.showIcon(this.$height, composer, changed);
            return N3.k_2.a;
         }
         default: {
            int changed = T.q_2.U($$changed | 1);
            MenuComposables.showLogo(this.$height, composer, changed);
            return N3.k_2.a;
         }
      }
   }
}
