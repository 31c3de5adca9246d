package app.calendar;

import app.calendar.sync.CalendarViewModel;
import app.calendar.ui2.CalendarComposables;

/**
 * The three-argument constructor always uses kind 1.
 */
public final class ToggleLoader implements c4.a_2 {
    public final int kind;
    public final T.W_2 state;
    public final CalendarViewModel viewModel;
    public final r4.c_2 scope;

    public ToggleLoader(r4.c_2 scope, T.W_2 mutableState, CalendarViewModel calendarViewModel, int i) {
        this.kind = i;
        this.scope = scope;
        this.state = mutableState;
        this.viewModel = calendarViewModel;
    }

    public ToggleLoader(r4.c_2 scope, CalendarViewModel viewModel, T.W_2 state) {
        this.kind = 1;
        this.state = state;
        this.scope = scope;
        this.viewModel = viewModel;
    }

    @Override
    public final Object a() {
        N3.k_2 unit = N3.k_2.a;
        T.W_2 state = this.state;
        CalendarViewModel viewModel = this.viewModel;
        r4.c_2 scope = this.scope;
        switch (this.kind) {
            case 0:
                // Kind 0 clears the flag, then launches ClearOnSave on scope.
                float value = CalendarComposablesKt.expandedWidthDp;
                state.setValue(false);
                m4.B_2.x(scope, null, null, new ClearOnSave(viewModel, null), 3);
                return unit;
            case 1:
                // Kind 1 refreshes only while state is false, so a repeat call while it is true
                // does nothing.
                if (!((Boolean) state.getValue()).booleanValue()) {
                    CalendarComposables.refreshCalendar(scope, state, viewModel, false);
                }
                return unit;
            case 2:
                // Kind 2 always refreshes with true, and other kinds with false.
                CalendarComposables.refreshCalendar(scope, state, viewModel, true);
                return unit;
            default:
                CalendarComposables.refreshCalendar(scope, state, viewModel, false);
                return unit;
        }
    }
}
