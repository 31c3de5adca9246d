package app.recovery;

import app.theme.ColorTokens;
import app.theme.Typography;

/**
 * Three shared instances. EMPTY_A and EMPTY_B never draw anything. TITLE draws a headline text.
 */
public final class ComposableLambdas implements c4.e_2 {
    public static final ComposableLambdas EMPTY_A = new ComposableLambdas(0);
    public static final ComposableLambdas EMPTY_B = new ComposableLambdas(1);
    public static final ComposableLambdas TITLE = new ComposableLambdas(2);
    public final int variant;

    public ComposableLambdas(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object j(Object composerArg, Object flagsArg) {
        switch (this.variant) {
            case 0: {
                T.p_2 composer = (T.p_2) composerArg;
                // The low two bits of flags decide the skip. With flags 6, 6 & 3 = 2, so when
                // composer.C() is true only composer.P() runs.
                if ((((Number) flagsArg).intValue() & 3) == 2 && composer.C()) {
                    composer.P();
                }
                return N3.k_2.a;
            }
            case 1: {
                T.p_2 composer = (T.p_2) composerArg;
                if ((((Number) flagsArg).intValue() & 3) == 2 && composer.C()) {
                    composer.P();
                }
                return N3.k_2.a;
            }
            default: {
                T.p_2 composer = (T.p_2) composerArg;
                // For TITLE, the text is drawn only when that skip check fails. In that case the
                // text comes from a.a_2.c0 and uses headlineMedium in the scheme's foreground
                // colour.
                if ((((Number) flagsArg).intValue() & 3) == 2 && composer.C()) {
                    composer.P();
                } else {
                    String text = a.a_2.c0(2131821163, composer);
                    I0.F_2 textStyle = Typography.headlineMedium;
                    long color = ColorTokens.schemeFor(composer).foreground;
                    Q.q3_2.b(text, androidx.compose.foundation.layout.a_2.n(f0.l_2.a, 0.0F, 4, 0.0F, 0.0F, 13), color, 0L,
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, composer, 48, 1572864, 65528);
                }
                return N3.k_2.a;
            }
        }
    }
}
