package calendar.agenda;

import androidx.compose.runtime.Composer;
import app.calendar.sync.CalendarViewModel;
import app.calendar.ui2.CalendarScreens;
import java.time.LocalDate;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Redraw callback for one date. Mode 0 draws the week strip, mode 1 the day, and any other value
 * the day indicator, each with the captured view model and date.
 */
public final class DateSlotTask implements Function2 {
    public final int mode;
    public final CalendarViewModel context;
    public final LocalDate date;
    public final int slotIndex;

    /**
     * The third argument is the flags and the fourth the mode, the reverse of the field order.
     */
    public DateSlotTask(CalendarViewModel calendarViewModel, LocalDate localDate, int i, int i2) {
        this.mode = i2;
        this.context = calendarViewModel;
        this.date = localDate;
        this.slotIndex = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.mode;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The Integer argument is only unboxed: null throws NullPointerException. Every branch
        // sets bit 0 of slotIndex before passing it on.
        switch (mode) {
            case 0:
                AgendaRenderer.renderWeekStrip(this.context, this.date, composer, RecomposeScopeImplKt.updateChangedFlags(this.slotIndex | 1));
                return Unit.INSTANCE;
            case 1:
                AgendaRenderer.renderDay(this.context, this.date, composer, RecomposeScopeImplKt.updateChangedFlags(this.slotIndex | 1));
                return Unit.INSTANCE;
            default:
                CalendarScreens.DayIndicator(this.context, this.date, composer, RecomposeScopeImplKt.updateChangedFlags(this.slotIndex | 1));
                return Unit.INSTANCE;
        }
    }
}
