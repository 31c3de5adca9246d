/*
 * Builds small color marks from one stored long, which holds a color value; ScreenLambda creates
 * it with a result of ColorTokens.parseColor. Kind 0 shows the same drawable twice. Any other kind
 * builds a ComponentsKt.colorDot of size 12 from the value.
 */
package app.calendar.ui;

import app.calendar.ComponentsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.theme.ColorTokens;

public final class TimeLabelLambda implements Function2 {
   public final int kind;
   public final long millis;

   public TimeLabelLambda(long millis, int kind) {
      this.kind = kind;
      this.millis = millis;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      switch(this.kind) {
         case 0: {
            T.p_2 comp = (T.p_2)composer;
            // Skips when nothing changed and the composer allows skipping.
            if ((((Number)changed).intValue() & 3) == 2 && comp.C()) {
               comp.P();
            } else {
               // Two copies of the same image: one with the fixed tint, one tinted from the stored value.
               N1.a_2 icon = new N1.a_2(2131230905);
               // The base copy uses a.a_2.a0(13) and the overlay uses a.a_2.a0(10). The base is
               // emitted first, so swapping the two calls changes which copy comes last.
               N1.o_2 modifier = a.a_2.a0(13);
               U1.a_2 tint = WidgetColors.iconTint;
               e4.a_2.d(icon, null, modifier, 0, new N1.e_2(new N1.s_2(tint)), comp, 32816, 8);
               N1.a_2 overlayIcon = new N1.a_2(2131230905);
               N1.o_2 overlayModifier = a.a_2.a0(10);
               long millis = this.millis;
               long darkMillis = ColorTokens.darkVariant(millis);
               // The overlay tint pairs the stored value with the result of
               // ColorTokens.darkVariant for it.
               U1.a_2 overlayTint = new U1.a_2(millis, darkMillis);
               e4.a_2.d(overlayIcon, null, overlayModifier, 0, new N1.e_2(new N1.s_2(overlayTint)), comp, 32816, 8);
            }

            return Unit.INSTANCE;
         }
         default: {
            T.p_2 comp = (T.p_2)composer;
            if ((((Number)changed).intValue() & 3) == 2 && comp.C()) {
               comp.P();
            } else {
               float size = 12;
               ComponentsKt.colorDot(this.millis, size, null, comp, 48, 4);
            }

            return Unit.INSTANCE;
         }
      }
   }
}
