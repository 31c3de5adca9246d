package app.calendar;

import app.calendar.sync.CalendarViewModel;

public final class ButtonLambda implements c4.e_2 {
   public final int $$changed;
   public final int classId;
   public final CalendarViewModel $state;
   public final f0.o_2 $style;

   /**
    * Id 0 renders ViewTypeSelector and any other value AnimatedDetailPanel, both with the same
    * state and style.
    */
   public ButtonLambda(CalendarViewModel state, f0.o_2 style, int changed, int i) {
      this.classId = i;
      this.$state = state;
      this.$style = style;
      this.$$changed = changed;
   }

   @Override
   public final Object j(Object o1, Object o2) {
      T.p_2 composer = (T.p_2) o1;
      switch (this.classId) {
         case 0: {
            // Bit 0 is forced on in the passed mask only.
            int changed = T.q_2.U($$changed | 1);
            CalendarComposablesKt.ViewTypeSelector($state, $style, composer, changed);
            return N3.k_2.a;
         }
         default: {
            int changed = T.q_2.U($$changed | 1);
            CalendarComposablesKt.AnimatedDetailPanel($state, $style, composer, changed);
            return N3.k_2.a;
         }
      }
   }
}
