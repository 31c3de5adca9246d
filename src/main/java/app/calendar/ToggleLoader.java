/*
 * Drives a calendar refresh or a save-time clear on the shared boolean state, picked by kind.
 * Kinds 1, 2 and any kind above call CalendarComposables.refreshCalendar with the scope, state and
 * view model; kind 0 instead clears the state and hands a ClearOnSave job to m4.B_2.x.
 */
package app.calendar;

import app.calendar.sync.CalendarViewModel;
import app.calendar.ui2.CalendarComposables;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class ToggleLoader implements Function0 {
    public final int kind;
    public final MutableState state;
    public final CalendarViewModel viewModel;
    public final CoroutineScope scope;

    public ToggleLoader(CoroutineScope scope, MutableState mutableState, CalendarViewModel calendarViewModel, int i) {
        this.kind = i;
        this.scope = scope;
        this.state = mutableState;
        this.viewModel = calendarViewModel;
    }

    /**
     * Shortcut constructor that fixes kind 1, the guarded refresh.
     */
    public ToggleLoader(CoroutineScope scope, CalendarViewModel viewModel, MutableState state) {
        this.kind = 1;
        this.state = state;
        this.scope = scope;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MutableState state = this.state;
        CalendarViewModel viewModel = this.viewModel;
        CoroutineScope scope = this.scope;
        switch (this.kind) {
            case 0:
                float value = CalendarComposablesKt.expandedWidthDp;
                // The state is set to false before ClearOnSave is created and passed on.
                state.setValue(false);
                m4.B_2.x(scope, null, null, new ClearOnSave(viewModel, null), 3);
                return unit;
            case 1:
                // Refreshes only while the state is false; when it is true this call does nothing.
                if (!((Boolean) state.getValue()).booleanValue()) {
                    CalendarComposables.refreshCalendar(scope, state, viewModel, false);
                }
                return unit;
            case 2:
                // Kind 2 refreshes unconditionally with true as the last argument; any other kind
                // above 1 refreshes unconditionally with false.
                CalendarComposables.refreshCalendar(scope, state, viewModel, true);
                return unit;
            default:
                CalendarComposables.refreshCalendar(scope, state, viewModel, false);
                return unit;
        }
    }
}
