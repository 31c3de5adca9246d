/*
 * Holds every argument of one ComponentsKt.LabelWithIcon call (text, click callback, Modifier, two
 * flags, a long, a Color and two int masks) and replays that call with the Composer given on each
 * invoke.
 */
package app.calendar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SlotContentLambda implements Function2 {
   public final int $$changed;
   public final int $$default;
   public final long $color;
   public final Color $containerColor;
   public final boolean $active;
   public final boolean $enabled;
   public final Function0 $onClick$inlined;
   public final Modifier $style;
   public final String $text;

   /**
    * $onClick$inlined holds the click callback and $color the long, while $containerColor is a
    * boxed Color object kept separately from it.
    */
   public SlotContentLambda(String text, Function0 onClick, Modifier style, boolean enabled, boolean active, long color, Color containerColor, int changed, int defaults) {
      this.$text = text;
      this.$onClick$inlined = onClick;
      this.$style = style;
      this.$enabled = enabled;
      this.$active = active;
      this.$color = color;
      this.$containerColor = containerColor;
      this.$$changed = changed;
      this.$$default = defaults;
   }

   @Override
   public final Object invoke(Object o1, Object o2) {
      Composer composer = (Composer) o1;
      // Only the changed mask is altered, by setting bit 0 before updateChangedFlags; the defaults
      // mask is passed as stored.
      int changed = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
      Color containerColor = this.$containerColor;
      int defaults = this.$$default;
      ComponentsKt.LabelWithIcon(this.$text, this.$onClick$inlined, this.$style, this.$enabled, this.$active, this.$color, containerColor, composer, changed, defaults);
      return Unit.INSTANCE;
   }
}
