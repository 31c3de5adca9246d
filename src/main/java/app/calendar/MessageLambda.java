package app.calendar;

import util.CalendarUiHelpers;
import app.calendar.ui3.CalendarScreens;

public final class MessageLambda implements c4.e_2 {
   public final int $$changed;
   public final int classId;
   public final String $text;

   /**
    * Ids 0 to 2 pick SectionHeader, showTitle or PaddedText. Any other value falls through to
    * SelectableText.
    */
   public MessageLambda(String message, int changed, int i) {
      this.classId = i;
      this.$text = message;
      this.$$changed = changed;
   }

   @Override
   public final Object j(Object o, Object o1) {
      T.p_2 composer = (T.p_2) o;
      switch (this.classId) {
         case 0: {
            // Bit 0 is forced on in the passed mask only.
            int changed = T.q_2.U($$changed | 1);
            CalendarComposables.SectionHeader($text, composer, changed);
            return N3.k_2.a;
         }
         case 1: {
            int changed = T.q_2.U($$changed | 1);
            CalendarUiHelpers.showTitle($text, composer, changed);
            return N3.k_2.a;
         }
         case 2: {
            int changed = T.q_2.U($$changed | 1);
            CalendarScreens.PaddedText($text, composer, changed);
            return N3.k_2.a;
         }
         default: {
            int changed = T.q_2.U($$changed | 1);
            CalendarScreens.SelectableText($text, composer, changed);
            return N3.k_2.a;
         }
      }
   }
}
