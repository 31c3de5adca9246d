/*
 * Draws one of two status indicators while $loading is true, chosen by variant, and returns
 * N3.k_2.a. Both variants first run the same check: when the low two bits of flags equal 2 and
 * composer.C() is true, they call composer.P() and draw nothing. When $loading is false nothing is
 * drawn either.
 */
package app.recovery;

import app.theme.ColorTokens;

public final class StatusBanner implements c4.e_2 {
    public final int variant;
    public final boolean $loading;

    public StatusBanner(int variant, boolean loading) {
        this.variant = variant;
        this.$loading = loading;
    }

    @Override
    public final Object j(Object composerArg, Object flagsArg) {
        switch (this.variant) {
            case 0: {
                T.p_2 composer = (T.p_2) composerArg;
                if ((((Number) flagsArg).intValue() & 3) == 2 && composer.C()) {
                    composer.P();
                } else if (this.$loading) {
                    // Variant 0 path: calls Q.t2_2.a with the foreground colour of the current
                    // scheme; the colour is looked up on each call.
                    Q.t2_2.a(androidx.compose.foundation.layout.c_2.j(f0.l_2.a, 18), ColorTokens.schemeFor(composer).foreground, 2, 0L, 0, composer,
                            390);
                }
                return N3.k_2.a;
            }
            default: {
                T.p_2 composer = (T.p_2) composerArg;
                if ((((Number) flagsArg).intValue() & 3) == 2 && composer.C()) {
                    composer.P();
                } else if (this.$loading) {
                    // Any variant other than 0 takes this path, passing
                    // WidgetComposables.getCheckIcon(), a resource string and the scheme's tint to
                    // Q.k1_2.b.
                    Q.k1_2.b(WidgetComposables.getCheckIcon(), a.a_2.c0(2131820991, composer), null, ColorTokens.schemeFor(composer).tint, composer, 0, 4);
                }
                return N3.k_2.a;
            }
        }
    }
}
