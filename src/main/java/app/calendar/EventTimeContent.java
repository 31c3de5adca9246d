/*
 * Draws CalendarComposables.SelectionRing for the captured start time and all-day flag with the
 * Composer it is given.
 */
package app.calendar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EventTimeContent implements Function2 {
    public final long startMillis;
    public final boolean isAllDay;
    public final int changedBits;

    /**
     * The flags come first here, while the fields and the SelectionRing call list them last.
     */
    public EventTimeContent(int changed, long startMillis, boolean isAllDay) {
        this.startMillis = startMillis;
        this.isAllDay = isAllDay;
        this.changedBits = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // The lowest bit is set on the stored flags, e.g. 0 becomes 1, before updateChangedFlags;
        // the incoming Integer is ignored.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
        CalendarComposables.SelectionRing(this.startMillis, this.isAllDay, composer, changed);
        return Unit.INSTANCE;
    }
}
