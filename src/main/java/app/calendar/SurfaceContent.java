package app.calendar;

import app.theme.ColorTokens;

/**
 * Draws the stored shape through Q.k1_2.b. Kind picks the color token, and only the default kind
 * passes a modifier.
 */
public final class SurfaceContent implements c4.e_2 {
    public final int kind;
    public final p0.f_2 shape;

    public SurfaceContent(p0.f_2 shape, int i) {
        this.kind = i;
        this.shape = shape;
    }

    @Override
    public final Object j(Object screenScopeObj, Object changedObj) {
        switch (this.kind) {
            case 0:
                T.p_2 composer = (T.p_2) screenScopeObj;
                // Drawing is skipped through composer.P() only when the low two bits of the
                // changed argument equal 2 and composer.C() holds.
                if ((((Number) changedObj).intValue() & 3) == 2 && composer.C()) {
                    composer.P();
                } else {
                    long containerColor = ColorTokens.schemeFor(composer).o;
                    Q.k1_2.b(this.shape, null, null, containerColor, composer, 48, 4);
                }
                return N3.k_2.a;
            default:
                T.p_2 composer2 = (T.p_2) screenScopeObj;
                if ((((Number) changedObj).intValue() & 3) == 2 && composer2.C()) {
                    composer2.P();
                } else {
                    // The default kind uses token j and a modifier built with 22, and passes 432
                    // and 0 instead of 48 and 4.
                    long containerColor2 = ColorTokens.schemeFor(composer2).j;
                    f0.o_2 modifier = androidx.compose.foundation.layout.c_2.j(f0.l_2.a, 22);
                    Q.k1_2.b(this.shape, null, modifier, containerColor2, composer2, 432, 0);
                }
                return N3.k_2.a;
        }
    }
}
