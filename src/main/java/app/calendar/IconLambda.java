/*
 * Replays one of three composables with a captured click callback: ActionButton for classId 0,
 * InfoBanner for 1 and SuccessContent for any other id. The Composer comes in as the first
 * argument and the second is unused. Each branch sets the low bit of the saved changed mask and
 * passes it through updateChangedFlags.
 */
package app.calendar;

import app.recovery.RecoveryScreenKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconLambda implements Function2 {
   public final int $$changed;
   public final int classId;
   public final Function0 $onClick;

   /**
    * The two-argument form always selects ActionButton.
    */
   public IconLambda(int changed, Function0 onClick) {
      this.classId = 0;
      this.$$changed = changed;
      this.$onClick = onClick;
   }

   public IconLambda(Function0 onClick, int changed, int i) {
      this.classId = i;
      this.$onClick = onClick;
      this.$$changed = changed;
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      Composer composer = (Composer) o;
      switch (this.classId) {
         case 0:
            CalendarComposablesKt.ActionButton($onClick, composer, RecomposeScopeImplKt.updateChangedFlags($$changed | 1));
            return Unit.INSTANCE;
         case 1:
            CalendarComposablesKt.InfoBanner($onClick, composer, RecomposeScopeImplKt.updateChangedFlags($$changed | 1));
            return Unit.INSTANCE;
         default:
            RecoveryScreenKt.SuccessContent($onClick, composer, RecomposeScopeImplKt.updateChangedFlags($$changed | 1));
            return Unit.INSTANCE;
      }
   }
}
