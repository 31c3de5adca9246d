/*
 * Three shared Function2 bodies, told apart by variant, each take a Composer and an int flags
 * value and return Unit.INSTANCE. EMPTY_A and EMPTY_B never emit anything; at most they call
 * skipToGroupEnd when the skip check passes. TITLE emits one styled heading when the check fails.
 * Any variant other than 0 or 1 behaves like TITLE.
 */
package app.recovery;

import app.theme.ColorTokens;
import app.theme.Typography;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import screen.ComposerForm;

public final class ComposableLambdas implements Function2 {
    public static final ComposableLambdas EMPTY_A = new ComposableLambdas(0);
    public static final ComposableLambdas EMPTY_B = new ComposableLambdas(1);
    public static final ComposableLambdas TITLE = new ComposableLambdas(2);
    /**
     * Picks the branch in invoke: 0 and 1 are the empty bodies, and every other value takes the
     * text-drawing default branch.
     */
    public final int variant;

    public ComposableLambdas(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerArg;
                // The low two bits of flags decide the skip. With flags 6, 6 & 3 = 2, so when
                // composer.getSkipping() is true only composer.skipToGroupEnd() runs.
                if ((((Number) flagsArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                // Same as case 0; EMPTY_B differs from EMPTY_A only in being a separate instance.
                if ((((Number) flagsArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                // For TITLE, the text is drawn only when that skip check fails. In that case the
                // text comes from stringResource and uses headlineMedium in the scheme's foreground
                // colour.
                if ((((Number) flagsArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // stringResource is read inside the composition, so the looked-up text follows
                    // the current configuration each time this branch runs.
                    String text = StringResources_androidKt.stringResource(2131821163, composer, 0);
                    TextStyle textStyle = Typography.headlineMedium;
                    // The colour is looked up from the composer on every draw rather than held, so
                    // a scheme change shows up on the next run.
                    long color = ColorTokens.schemeFor(composer).getForeground();
                    ComposerForm.styledText(text, ComposerForm.paddingDp(Modifier.Companion, 0.0F, 4, 0.0F, 0.0F), color,
                            textStyle, composer, 48);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
