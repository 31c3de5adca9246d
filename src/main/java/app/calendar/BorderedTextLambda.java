/*
 * Captures the arguments of a ComponentsKt.LabeledButton call (icon, text, click action, modifier
 * and colour) and replays them when the composer restarts the group.
 */
package app.calendar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BorderedTextLambda implements Function2 {
    public final ImageVector icon;
    public final String text;
    public final Function0 action;
    public final Modifier modifier;
    /**
     * Packed colour value, forwarded as it is.
     */
    public final long color;
    public final int changed;
    public final int defaultFlags;

    public BorderedTextLambda(ImageVector icon, String text, Function0 action, Modifier modifier, long color, int changed, int defaultFlags) {
        this.icon = icon;
        this.text = text;
        this.action = action;
        this.modifier = modifier;
        this.color = color;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer fn = (Composer) composerArg;
        ((Integer) flagsArg).intValue();
        // Only the stored masks are used here. The low bit is OR-ed in, so 16 turns into 17, and
        // the defaults mask goes through unchanged as the last argument.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int i = this.defaultFlags;
        ComponentsKt.LabeledButton(this.icon, this.text, this.action, this.modifier, this.color, fn, changedFlags, i);
        return Unit.INSTANCE;
    }
}
