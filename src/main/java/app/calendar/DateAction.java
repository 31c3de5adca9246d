/*
 * Runs one day-based command on the view model, picked by kind. Every path except kind 3 first
 * calls selectDay with the captured date, so the calls after it see that day as selected. Kind 0
 * also re-enables sync, 1 and 4 switch to DisplayMode.DAY, 2 narrows the view to one day, 5 opens
 * through CalendarActions.openWithFlags, and any other kind only selects.
 */
package app.calendar;

import app.calendar.sync.CalendarActions;
import app.calendar.sync.CalendarViewModel;
import app.calendar.sync.DisplayMode;

import java.time.LocalDate;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class DateAction implements Function0 {
    public final int kind;
    public final CalendarViewModel viewModel;
    public final LocalDate date;

    public DateAction(CalendarViewModel viewModel, LocalDate date, int i) {
        this.kind = i;
        this.viewModel = viewModel;
        this.date = date;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.viewModel.selectDay(this.date);
                // Passing false here, after selectDay, leaves sync enabled for the newly selected
                // day.
                this.viewModel.setSyncDisabled(false);
                return Unit.INSTANCE;
            case 1:
                CalendarViewModel viewModel = this.viewModel;
                viewModel.selectDay(this.date);
                // When switching from MONTH, O3.p_2.r0 of visibleCalendars and the current mode is
                // passed. From any other mode, CollectionsKt.emptyList() is passed.
                viewModel.setViewMode(DisplayMode.DAY, viewModel.getViewMode() == DisplayMode.MONTH ? CollectionsKt.plus((List) viewModel.visibleCalendars.getValue(), viewModel.getViewMode()) : CollectionsKt.emptyList());
                return Unit.INSTANCE;
            case 2:
                CalendarViewModel viewModel2 = this.viewModel;
                viewModel2.selectDay(this.date);
                viewModel2.setDaysInView(1);
                return Unit.INSTANCE;
            case 3:
                // The date goes straight to CalendarActions.openForDate with true; selectDay is
                // not called first, so the selection changes only if that method changes it.
                CalendarActions.openForDate(this.viewModel, true, this.date);
                return Unit.INSTANCE;
            case 4:
                CalendarViewModel viewModel3 = this.viewModel;
                viewModel3.selectDay(this.date);
                // Unlike kind 1, the empty list is passed whatever the current mode is.
                viewModel3.setViewMode(DisplayMode.DAY, CollectionsKt.emptyList());
                return Unit.INSTANCE;
            case 5:
                CalendarViewModel viewModel4 = this.viewModel;
                viewModel4.selectDay(this.date);
                // The false and 3 arguments are fixed; the date reaches this call only through the
                // selection made just before it.
                CalendarActions.openWithFlags(viewModel4, false, 3);
                return Unit.INSTANCE;
            default:
                this.viewModel.selectDay(this.date);
                return Unit.INSTANCE;
        }
    }
}
