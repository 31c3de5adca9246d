/*
 * Replays ViewTypeSelector for classId 0 and AnimatedDetailPanel for any other id, with the
 * captured CalendarViewModel and Modifier and the Composer passed in as the first argument; the
 * second argument is never read.
 */
package app.calendar;

import app.calendar.sync.CalendarViewModel;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ButtonLambda implements Function2 {
   public final int $$changed;
   public final int classId;
   public final CalendarViewModel $state;
   public final Modifier $style;

   public ButtonLambda(CalendarViewModel state, Modifier style, int changed, int i) {
      this.classId = i;
      this.$state = state;
      this.$style = style;
      this.$$changed = changed;
   }

   @Override
   public final Object invoke(Object o1, Object o2) {
      Composer composer = (Composer) o1;
      switch (this.classId) {
         case 0: {
            // The saved changed mask gets its low bit set and goes through updateChangedFlags
            // before the call, identically in both branches.
            int changed = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
            CalendarComposablesKt.ViewTypeSelector($state, $style, composer, changed);
            return Unit.INSTANCE;
         }
         default: {
            int changed = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
            CalendarComposablesKt.AnimatedDetailPanel($state, $style, composer, changed);
            return Unit.INSTANCE;
         }
      }
   }
}
