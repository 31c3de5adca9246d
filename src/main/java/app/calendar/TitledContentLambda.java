package app.calendar;

public final class TitledContentLambda implements c4.e_2 {
   public final long $onClick;
   public final p0.f_2 $span;
   public final String $style;

   /**
    * $style holds the String argument and $onClick the long one.
    */
   public TitledContentLambda(p0.f_2 span, String style, long onClick) {
      this.$span = span;
      this.$style = style;
      this.$onClick = onClick;
   }

   @Override
   public final Object j(Object o, Object o1) {
      T.p_2 composer = (T.p_2) o;
      // skip the group when nothing changed and the composer allows skipping
      if ((((Number) o1).intValue() & 3) == 2 && composer.C()) {
         composer.P();
      } else {
         // The modifier and the 384 and 0 arguments are fixed values and do not follow the
         // incoming mask.
         f0.o_2 modifier = androidx.compose.foundation.layout.c_2.j(f0.l_2.a, 24);
         Q.k1_2.b($span, $style, modifier, $onClick, composer, 384, 0);
      }
      return N3.k_2.a;
   }
}
