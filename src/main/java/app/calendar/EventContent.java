package app.calendar;

import me.galvoza.calendar.core.AgendaItem;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EventContent implements Function2 {
    public final AgendaItem event;
    public final long startMillis;
    public final boolean isAllDay;
    public final int changedBits;

    public EventContent(AgendaItem event, long startMillis, boolean isAllDay, int changed) {
        this.event = event;
        this.startMillis = startMillis;
        this.isAllDay = isAllDay;
        this.changedBits = changed;
    }

    @Override
    public final Object invoke(Object screenScopeObj, Object changedObj) {
        Composer composer = (Composer) screenScopeObj;
        ((Integer) changedObj).intValue();
        // The lowest bit is ORed into the stored flags before updateChangedFlags; for example
        // stored 6 becomes 7.
        int newChanged = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
        AgendaMonthScreen.TodoRow(this.event, this.startMillis, this.isAllDay, composer, newChanged);
        return Unit.INSTANCE;
    }
}
