/*
 * Restart body shared by two CalendarWidgets composables. The first and second fields are untyped
 * and are cast when the body runs, so the stored objects must match the variant or a
 * ClassCastException occurs at recomposition.
 */
package app.calendar;

import app.ui.common.CalendarWidgets;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Variant 0 renders IconRow from an Modifier and a ComposableLambda. Any other value renders
 * TitleWithSubtitle, which needs first and second to be Strings.
 */
public final class ComposeSwitchLambda implements Function2 {
    public final int variant;
    public final Object first;
    public final Object second;
    public final int changed;
    public final int defaultFlags;

    /**
     * The argument order differs from the field order: the masks and the variant come first, the
     * two payload objects last.
     */
    public ComposeSwitchLambda(int changed, int defaultFlags, int variant, Object first, Object second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        int i = this.variant;
        Composer fn = (Composer) composerArg;
        ((Integer) flagsArg).intValue();
        switch (i) {
            case 0:
                // Both branches build the mask the same way. The low bit is forced on, so 8
                // becomes 9, then updateChangedFlags is applied; defaultFlags is forwarded
                // unchanged.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                CalendarWidgets.IconRow((Modifier) this.first, (ComposableLambda) this.second, fn, changedFlags, this.defaultFlags);
                break;
            default:
                int changedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                CalendarWidgets.TitleWithSubtitle((String) this.first, (String) this.second, fn, changedFlags2, this.defaultFlags);
                break;
        }
        return Unit.INSTANCE;
    }
}
