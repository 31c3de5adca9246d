/*
 * Opens the captured calendar in the view model: kind 2 wraps its id in a ShareKey, while kinds 0,
 * 1 and any other kind wrap it in a CalendarId, so openCalendar receives a different key type for
 * kind 2 only.
 */
package app.calendar;

import app.calendar.sync.CalendarId;
import app.calendar.sync.CalendarViewModel;
import app.calendar.sync.ShareKey;
import me.galvoza.calendar.core.OpenedCalendar;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OpenCalendarAction implements Function0 {
    public final int kind;
    public final OpenedCalendar calendar;
    public final CalendarViewModel viewModel;

    public OpenCalendarAction(CalendarViewModel calendarViewModel, OpenedCalendar openedCalendar, int i) {
        this.kind = i;
        this.viewModel = calendarViewModel;
        this.calendar = openedCalendar;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                CalendarViewModel calendarViewModel = viewModel;
                // Kinds 0, 1 and the default run identical steps; a fresh CalendarId is built from
                // calendar.getId() on each invoke.
                CalendarId openedId = new CalendarId(calendar.getId());
                calendarViewModel.openCalendar(openedId);
                return Unit.INSTANCE;
            case 1:
                CalendarViewModel calendarViewModel2 = viewModel;
                CalendarId openedId2 = new CalendarId(calendar.getId());
                calendarViewModel2.openCalendar(openedId2);
                return Unit.INSTANCE;
            case 2:
                CalendarViewModel calendarViewModel3 = viewModel;
                // The same id, but typed as a ShareKey, so openCalendar is given the share form of
                // the key.
                ShareKey shareKey = new ShareKey(calendar.getId());
                calendarViewModel3.openCalendar(shareKey);
                return Unit.INSTANCE;
            default:
                CalendarViewModel calendarViewModel4 = viewModel;
                CalendarId openedId3 = new CalendarId(calendar.getId());
                calendarViewModel4.openCalendar(openedId3);
                return Unit.INSTANCE;
        }
    }
}
