/*
 * Callback that redraws AlertsUiKt.AlertReminderList from captured arguments, passing the
 * Function1 stored as $weekListState as its fifth argument. It ignores its Integer argument and
 * reuses the stored change and default masks.
 */
package app.calendar.ui3;

import java.util.List;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.calendar.ui2.AlertsUiKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CalendarListPanel implements Function2 {
    public final int $$changed;
    public final int $$default;
    public final List $calendars;
    public final boolean $isSingleCalendar;
    public final boolean $showSwipeActions;
    public final Function1 $weekListState;
    public final boolean $weekTimeFormat;

    public CalendarListPanel(List list, boolean z, boolean z2, boolean z3, Function1 function1, int i, int i2) {
        this.$calendars = list;
        this.$isSingleCalendar = z;
        this.$showSwipeActions = z2;
        this.$weekTimeFormat = z3;
        this.$weekListState = function1;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The stored $$changed gets its lowest bit set before
        // RecomposeScopeImplKt.updateChangedFlags, so 4 becomes 5, while $$default goes through
        // unchanged.
        AlertsUiKt.AlertReminderList(this.$calendars, this.$isSingleCalendar, this.$showSwipeActions, this.$weekTimeFormat, this.$weekListState, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$$default);
        return Unit.INSTANCE;
    }
}
