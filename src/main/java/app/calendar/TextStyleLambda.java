/*
 * Restart body that replays ComponentsKt.PlainText with the stored text, style, colour and
 * modifier.
 */
package app.calendar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextStyleLambda implements Function2 {
    public final String text;
    public final TextStyle style;
    public final long color;
    public final Modifier modifier;
    public final int changed;
    public final int defaultFlags;

    public TextStyleLambda(String text, TextStyle style, long color, Modifier modifier, int changed, int defaultFlags) {
        this.text = text;
        this.style = style;
        this.color = color;
        this.modifier = modifier;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer fn = (Composer) composerArg;
        ((Integer) flagsArg).intValue();
        // The low bit of the captured mask is set, turning 0 into 1, before updateChangedFlags.
        // defaultFlags follows unchanged as the final argument, and the passed flags are only
        // unboxed.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        Modifier modifier = this.modifier;
        int i = this.defaultFlags;
        ComponentsKt.PlainText(this.text, this.style, this.color, modifier, fn, changedFlags, i);
        return Unit.INSTANCE;
    }
}
