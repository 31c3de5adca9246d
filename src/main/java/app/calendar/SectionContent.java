/*
 * Draws a CalendarComposablesKt.VerticalSpacer with the stored position and flags.
 */
package app.calendar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SectionContent implements Function2 {
    public final int position;
    public final int changedFlags;

    /**
     * The first argument is stored as position.
     */
    public SectionContent(int height, int changedFlags) {
        this.position = height;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object screenScopeObj, Object changedObj) {
        Composer composer = (Composer) screenScopeObj;
        ((Integer) changedObj).intValue();
        int newFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        // Argument order is position, flags, then composer; the flags are the stored ones with the
        // lowest bit set, e.g. 2 becomes 3, and the incoming Integer is ignored.
        CalendarComposablesKt.VerticalSpacer(this.position, newFlags, composer);
        return Unit.INSTANCE;
    }
}
