package app.calendar;

import app.recovery.RecoveryScreenKt;

public final class IconLambda implements c4.e_2 {
   public final int $$changed;
   public final int classId;
   public final c4.a_2 $onClick;

   /**
    * Fixes id 0. The changed argument comes first here, unlike in the three-argument constructor.
    */
   public IconLambda(int changed, c4.a_2 onClick) {
      this.classId = 0;
      this.$$changed = changed;
      this.$onClick = onClick;
   }

   public IconLambda(c4.a_2 onClick, int changed, int i) {
      this.classId = i;
      this.$onClick = onClick;
      this.$$changed = changed;
   }

   @Override
   public final Object j(Object o, Object o1) {
      T.p_2 composer = (T.p_2) o;
      // These callees take the mask before the composer and the click action last.
      switch (this.classId) {
         case 0:
            CalendarComposablesKt.ActionButton(T.q_2.U($$changed | 1), composer, $onClick);
            return N3.k_2.a;
         case 1:
            CalendarComposablesKt.InfoBanner(T.q_2.U($$changed | 1), composer, $onClick);
            return N3.k_2.a;
         // Reached for id 2 and for any id other than 0 or 1.
         default:
            RecoveryScreenKt.SuccessContent(T.q_2.U($$changed | 1), composer, $onClick);
            return N3.k_2.a;
      }
   }
}
