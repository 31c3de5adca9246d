/*
 * Replays a composable that takes one float, showIcon for classId 0 and showLogo for any other id,
 * with the Composer from the first argument.
 */
package app.calendar;

import app.ui.common.ComposeWidgetsKt;
import app.calendar.ui2.MenuComposables;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SpacerLambda implements Function2 {
   public final float $height;
   public final int classId;
   public final int $$changed;

   public SpacerLambda(float height, int changed, int i) {
      this.classId = i;
      this.$height = height;
      this.$$changed = changed;
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      Composer composer = (Composer) o;
      switch (this.classId) {
         case 0: {
            // Both branches set bit 0 of the saved mask and pass it through updateChangedFlags;
            // for a saved mask of 4 the value handed in is 5.
            int changed = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
            ComposeWidgetsKt.showIcon(this.$height, composer, changed);
            return Unit.INSTANCE;
         }
         default: {
            int changed = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
            MenuComposables.showLogo(this.$height, composer, changed);
            return Unit.INSTANCE;
         }
      }
   }
}
