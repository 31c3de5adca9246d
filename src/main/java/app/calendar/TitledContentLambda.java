/*
 * Draws a tinted icon from a captured ImageVector, string and long, sized to 24 through
 * ComposerForm.sizeDp, and skips the work when the runtime reports no changes.
 */
package app.calendar;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import screen.ComposerForm;
import kotlin.jvm.functions.Function2;

public final class TitledContentLambda implements Function2 {
   public final long $onClick;
   public final ImageVector $span;
   public final String $style;

   public TitledContentLambda(ImageVector span, String style, long onClick) {
      this.$span = span;
      this.$style = style;
      this.$onClick = onClick;
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      Composer composer = (Composer) o;
      // skip the group when nothing changed and the composer allows skipping
      if ((((Number) o1).intValue() & 3) == 2 && composer.getSkipping()) {
         composer.skipToGroupEnd();
      } else {
         Modifier modifier = ComposerForm.sizeDp(Modifier.Companion, 24);
         // The field names do not match their use: $style is the string argument and $onClick the
         // long passed to tintedIcon, together with a constant 384 as its last int.
         ComposerForm.tintedIcon($span, $style, modifier, $onClick, composer, 384);
      }
      return Unit.INSTANCE;
   }
}
