/*
 * Replays a text-only composable with a captured string, chosen by classId: SectionHeader for 0,
 * showTitle for 1, PaddedText for 2 and SelectableText for any other id.
 */
package app.calendar;

import util.CalendarUiHelpers;
import app.calendar.ui3.CalendarScreens;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MessageLambda implements Function2 {
   public final int $$changed;
   public final int classId;
   public final String $text;

   public MessageLambda(String message, int changed, int i) {
      this.classId = i;
      this.$text = message;
      this.$$changed = changed;
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      // The Composer is the first argument and the second is ignored. Every branch derives the
      // changed mask the same way, setting bit 0 of $$changed before updateChangedFlags.
      Composer composer = (Composer) o;
      switch (this.classId) {
         case 0: {
            // For example, a saved mask of 6 becomes 7 before updateChangedFlags sees it.
            int changed = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
            CalendarComposables.SectionHeader($text, composer, changed);
            return Unit.INSTANCE;
         }
         case 1: {
            int changed = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
            CalendarUiHelpers.showTitle($text, composer, changed);
            return Unit.INSTANCE;
         }
         case 2: {
            int changed = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
            CalendarScreens.PaddedText($text, composer, changed);
            return Unit.INSTANCE;
         }
         default: {
            int changed = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
            CalendarScreens.SelectableText($text, composer, changed);
            return Unit.INSTANCE;
         }
      }
   }
}
