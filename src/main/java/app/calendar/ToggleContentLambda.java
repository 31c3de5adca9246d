/*
 * Replays MenuComposables.menuItem with a captured title, click callback, two flags and two int
 * masks, taking the Composer from the first argument and ignoring the second.
 */
package app.calendar;

import app.calendar.ui2.MenuComposables;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ToggleContentLambda implements Function2 {
   public final int $$changed;
   public final boolean $enabled;
   public final Function0 $onClick;
   public final String $title;
   public final boolean $value;
   public final int $$default;

   public ToggleContentLambda(String title, Function0 onClick, boolean enabled, boolean value, int changed, int defaults) {
      this.$title = title;
      this.$onClick = onClick;
      this.$enabled = enabled;
      this.$value = value;
      this.$$changed = changed;
      this.$$default = defaults;
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      Composer composer = (Composer) o;
      // Bit 0 of the saved changed mask is set before updateChangedFlags, so a saved 0 reaches it
      // as 1; the defaults mask is passed as stored.
      int changed = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
      MenuComposables.menuItem(
         $title,
         $onClick,
         $enabled,
         $value,
         composer,
         changed,
         $$default
      );
      return Unit.INSTANCE;
   }
}
