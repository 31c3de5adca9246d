package app.calendar;

import app.theme.ColorTokens;

/**
 * Holds no state, so one shared INSTANCE serves every caller.
 */
public final class ScaffoldLambda implements c4.e_2 {
   public static final ScaffoldLambda INSTANCE = new ScaffoldLambda();

   @Override
   public final Object j(Object o, Object o1) {
      T.p_2 composer = (T.p_2) o;
      // skip the group when nothing changed and the composer allows skipping
      if ((((Number) o1).intValue() & 3) == 2 && composer.C()) {
         composer.P();
      } else {
         f0.o_2 modifier = androidx.compose.foundation.a_2.a(
            androidx.compose.foundation.layout.c_2.k(
               androidx.compose.foundation.layout.a_2.n(f0.l_2.a, 0.0F, 8, 0.0F, 12, 5),
               36,
               5
            ),
            l0.s_2.b(
               0.45F,
               ColorTokens.schemeFor(composer).outline
            ),
            F.e_2.a
         );
         y.o_2.a(modifier, composer, 0);
      }
      return N3.k_2.a;
   }
}
