/*
 * Captures a ComponentsKt.StyledText call, including text, style, colour, modifier, alignment and
 * a float scale, and reissues it with the current composer when the group restarts.
 */
package app.calendar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.style.TextAlign;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextFieldLambda implements Function2 {
    public final String text;
    public final TextStyle style;
    public final long color;
    public final Modifier modifier;
    public final TextAlign alignment;
    /**
     * Forwarded to StyledText as its sixth argument without any checks.
     */
    public final float scale;
    public final int changed;
    public final int defaultFlags;

    public TextFieldLambda(String text, TextStyle style, long color, Modifier modifier, TextAlign alignment, float scale, int changed, int defaultFlags) {
        this.text = text;
        this.style = style;
        this.color = color;
        this.modifier = modifier;
        this.alignment = alignment;
        this.scale = scale;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer fn = (Composer) composerArg;
        ((Integer) flagsArg).intValue();
        // Example: changed 2 becomes 3 before updateChangedFlags. defaultFlags is passed
        // unchanged, and the incoming flags are only unboxed.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        ComponentsKt.StyledText(this.text, this.style, this.color, this.modifier, this.alignment, this.scale, fn, changedFlags, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
