/*
 * Wraps a stored ComposableLambda so it can be passed where a two-argument function is expected.
 * invoke runs the content with the given Composer unless the changed flags and the composer both
 * allow skipping. The case index is stored, but both branches do the same thing.
 */
package app.calendar.ui;

import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.internal.ComposableLambda;
import kotlin.Unit;
import androidx.compose.runtime.Composer;

public final class DefaultArgComposable implements Function2 {
    public final int caseIndex;
    /**
     * Invoked on every composition that is not skipped. It receives the same Composer as this
     * wrapper.
     */
    public final ComposableLambda content;

    public DefaultArgComposable(ComposableLambda composableLambda, int i) {
        this.caseIndex = i;
        this.content = composableLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.caseIndex;
        Composer composer = (Composer) obj;
        // Only the low two bits matter below. A value of 2 in those bits, combined with a skipping
        // composer, is the only case that skips.
        int iIntValue = ((Number) obj2).intValue();
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                if ((iIntValue & 3) != 2 || !composer.getSkipping()) {
                    // Passes 0 as the changed flags, so the content receives no change information
                    // from this wrapper's caller.
                    this.content.invoke(composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            default:
                if ((iIntValue & 3) != 2 || !composer.getSkipping()) {
                    this.content.invoke(composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
        }
    }
}
