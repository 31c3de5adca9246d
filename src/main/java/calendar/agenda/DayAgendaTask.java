package calendar.agenda;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import app.calendar.sync.CalendarViewModel;
import app.calendar.ui2.CalendarScreens;
import java.time.LocalDate;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Redraw callback for a day. Mode 0 draws DayAgenda and any other mode WeekDayCell; value and
 * callback change type with the mode.
 */
public final class DayAgendaTask implements Function2 {
    public final int mode;
    public final CalendarViewModel context;
    public final LocalDate date;
    public final boolean enabled;
    public final Object value;
    public final Object callback;
    public final int flags;

    /**
     * Flags come before the mode. For mode 0, pass a List and a Function1; otherwise pass a
     * LocalDate and a Modifier.
     */
    public DayAgendaTask(CalendarViewModel calendarViewModel, LocalDate localDate, boolean z, Object obj, Object obj2, int i, int i2) {
        this.mode = i2;
        this.context = calendarViewModel;
        this.date = localDate;
        this.enabled = z;
        this.value = obj;
        this.callback = obj2;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.mode;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // A mismatched value or callback throws ClassCastException only when this runs, not at
        // construction.
        switch (mode) {
            case 0:
                AgendaContent.DayAgenda(this.context, this.date, this.enabled, (List) this.value, (Function1) this.callback, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            default:
                CalendarScreens.WeekDayCell(this.context, this.date, this.enabled, (LocalDate) this.value, (Modifier) this.callback, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}
