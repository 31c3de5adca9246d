/*
 * Replays a button composable with nine captured values: PrimaryButton for classId 0 and
 * TextActionButton for any other id. Both branches pass the same arguments in the same order, so
 * one constructor serves both and only the id changes the target.
 */
package app.calendar;

import app.ui.common.ComposeWidgetsKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class OptionsContentLambda implements Function2 {
   public final int $$changed;
   public final int $$default;
   public final int classId;
   public final Function0 $onClick;
   public final Modifier $style;
   public final boolean $value;
   public final String $value$inlined;
   public final boolean $value$inlined$1;
   public final boolean $value$inlined$2;

   /**
    * The field names differ from the parameters: the label is kept in $value$inlined, isSelected
    * in $value, showBorder in $value$inlined$1 and isEnabled in $value$inlined$2.
    */
   public OptionsContentLambda(String value, Function0 onClick, Modifier style, boolean isSelected, boolean showBorder, boolean isEnabled, int changed, int defaults, int i) {
      this.classId = i;
      this.$value$inlined = value;
      this.$onClick = onClick;
      this.$style = style;
      this.$value = isSelected;
      this.$value$inlined$1 = showBorder;
      this.$value$inlined$2 = isEnabled;
      this.$$changed = changed;
      this.$$default = defaults;
   }

   @Override
   public final Object invoke(Object o1, Object o2) {
      switch (this.classId) {
         case 0: {
            Composer composer = (Composer) o1;
            // The changed mask has bit 0 set before updateChangedFlags, so a saved 0 becomes 1,
            // while the defaults mask $$default is passed through as is.
            int changed = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
            ComposeWidgetsKt.PrimaryButton(
               this.$value$inlined,
               $onClick,
               $style,
               $value,
               $value$inlined$1,
               $value$inlined$2,
               composer,
               changed,
               $$default
            );
            return Unit.INSTANCE;
         }
         default: {
            Composer composer = (Composer) o1;
            // Same derivation as the id 0 branch; any id other than 0 lands here.
            int changed = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
            ComposeWidgetsKt.TextActionButton(
               this.$value$inlined,
               $onClick,
               $style,
               $value,
               $value$inlined$1,
               $value$inlined$2,
               composer,
               changed,
               $$default
            );
            return Unit.INSTANCE;
         }
      }
   }
}
