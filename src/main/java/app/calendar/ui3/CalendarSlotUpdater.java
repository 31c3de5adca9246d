/*
 * Callback that redraws one of two calendar screens from the same captured column scope, view
 * model, calendar and back callback. $r8$classId picks the screen: 0 calls
 * CalendarEditorKt.CalendarSheet, and any other value calls
 * CalendarMembersUi.renderCalendarDetails.
 */
package app.calendar.ui3;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.calendar.sync.CalendarViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import me.galvoza.calendar.core.OpenedCalendar;

public final class CalendarSlotUpdater implements Function2 {
    public final int $r8$classId;
    public final ColumnScope $state;
    public final CalendarViewModel $event;
    public final OpenedCalendar $calendar;

    public final Function0 $onBack;

    public final int $$changed;

    /**
     * The fifth argument is the change mask and the sixth is the screen id, so callers must pass
     * them in that order.
     */
    public CalendarSlotUpdater(ColumnScope columnScope2, CalendarViewModel eventHolder, OpenedCalendar openedCalendar, Function0 function0, int i, int i2) {
        this.$r8$classId = i2;
        this.$state = columnScope2;
        this.$event = eventHolder;
        this.$calendar = openedCalendar;
        this.$onBack = function0;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Both branches set the lowest bit of $$changed and pass it through
                // RecomposeScopeImplKt.updateChangedFlags; the Integer argument of invoke is only
                // unboxed.
                CalendarEditorKt.CalendarSheet(this.$state, this.$event, this.$calendar, this.$onBack, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            }
            default: {
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                CalendarMembersUi.renderCalendarDetails(this.$state, this.$event, this.$calendar, this.$onBack, composer2, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
