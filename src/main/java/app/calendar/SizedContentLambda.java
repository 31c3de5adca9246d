/*
 * Stores a long, a float, a Modifier and two int masks. Each invoke passes them back to
 * ComponentsKt.BackgroundBox with the Composer given as the first argument; the second argument is
 * not read.
 */
package app.calendar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SizedContentLambda implements Function2 {
   public final int $$changed;
   public final int $$default;
   public final float $color;
   public final Modifier $containerColor;
   public final long $details;

   /**
    * Replays BackgroundBox with the captured values. $color holds the float argument and
    * $containerColor the Modifier one.
    */
   public SizedContentLambda(long details, float color, Modifier containerColor, int changed, int defaults) {
      this.$details = details;
      this.$color = color;
      this.$containerColor = containerColor;
      this.$$changed = changed;
      this.$$default = defaults;
   }

   @Override
   public final Object invoke(Object o1, Object o2) {
      Composer composer = (Composer) o1;
      // Bit 0 is set on the saved changed mask before updateChangedFlags, and the defaults mask
      // goes through untouched. The argument order follows BackgroundBox, not the field names.
      int changed = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
      Modifier containerColor = this.$containerColor;
      int defaults = this.$$default;
      ComponentsKt.BackgroundBox(this.$details, this.$color, containerColor, composer, changed, defaults);
      return Unit.INSTANCE;
   }
}
