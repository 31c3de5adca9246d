/*
 * Replays one of two composables with values captured at construction. The first constructor sets
 * classId 0 and leads to ToggleItem; the second sets classId 1 and leads to CheckboxRow. Both
 * share the untyped $icon and $modifier fields, so invoke casts them back to what the matching
 * constructor accepted: a Function0 and a Modifier for id 0, an ImageVector and a Function1 for id
 * 1. The Composer arrives as the first argument and the second is unused.
 */
package app.calendar;

import calendar.ui.CheckboxComposables;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ConfigurableContentLambda implements Function2 {
   public final int $changed;
   public final int $default;
   public final boolean $enabled;
   public final Object $icon;
   public final Object $modifier;
   public final String $title;
   public final boolean $value;
   public final int classId;

   public ConfigurableContentLambda(String title, Function0 icon, Modifier modifier, boolean enabled, boolean value, int changed, int defaults) {
      this.classId = 0;
      this.$title = title;
      this.$icon = icon;
      this.$modifier = modifier;
      this.$enabled = enabled;
      this.$value = value;
      this.$changed = changed;
      this.$default = defaults;
   }

   public ConfigurableContentLambda(String label, boolean enabled, boolean checked, ImageVector labelContent, Function1 appearance, int changed, int defaults) {
      this.classId = 1;
      this.$title = label;
      this.$enabled = enabled;
      this.$value = checked;
      this.$icon = labelContent;
      this.$modifier = appearance;
      this.$changed = changed;
      this.$default = defaults;
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      switch (this.classId) {
         case 0: {
            Composer composer = (Composer) o;
            int changed = RecomposeScopeImplKt.updateChangedFlags($changed | 1);
            // The changed mask has its low bit set and goes through updateChangedFlags, while
            // $default is passed on unchanged.
            ComponentsKt.ToggleItem(this.$title, (Function0) this.$icon, (Modifier) this.$modifier, this.$enabled, this.$value, composer, changed, $default);
            return Unit.INSTANCE;
         }
         default: {
            Composer composer = (Composer) o;
            int changed = RecomposeScopeImplKt.updateChangedFlags($changed | 1);
            // Casting $modifier to Function1 only holds because the second constructor stored the
            // appearance function in that field.
            Function1 appearance = (Function1) $modifier;
            CheckboxComposables.CheckboxRow(this.$title, this.$enabled, this.$value, (ImageVector) $icon, appearance, composer, changed, $default);
            return Unit.INSTANCE;
         }
      }
   }
}
