/*
 * A stateless composable body, shared through INSTANCE and wrapped by ComposableCache, that draws
 * a Box with no content whose look comes entirely from a Modifier chain.
 */
package app.calendar;

import app.theme.ColorTokens;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScaffoldLambda implements Function2 {
   public static final ScaffoldLambda INSTANCE = new ScaffoldLambda();

   @Override
   public final Object invoke(Object o, Object o1) {
      Composer composer = (Composer) o;
      // skip the group when nothing changed and the composer allows skipping
      if ((((Number) o1).intValue() & 3) == 2 && composer.getSkipping()) {
         composer.skipToGroupEnd();
      } else {
         // The chain starts from Modifier.Companion and takes the theme outline color from
         // ColorTokens.schemeFor together with 0.45F, so the color is read again on each run of
         // this branch.
         Modifier modifier = androidx.compose.foundation.a_2.a(
            androidx.compose.foundation.layout.c_2.k(
               androidx.compose.foundation.layout.a_2.n(Modifier.Companion, 0.0F, 8, 0.0F, 12, 5),
               36,
               5
            ),
            l0.s_2.b(
               0.45F,
               ColorTokens.schemeFor(composer).outline
            ),
            F.e_2.a
         );
         BoxKt.Box(modifier, composer, 0);
      }
      return Unit.INSTANCE;
   }
}
