/*
 * Runs one of two toggles picked by kind; the required type of target depends on kind.
 */
package app.calendar;

import app.calendar.sync.CalendarViewModel;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToggleAction implements Function0 {
    public final int kind;
    public final boolean enabled;
    public final Object target;

    public ToggleAction(int i, Object obj, boolean z) {
        this.kind = i;
        this.enabled = z;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                // Kind 0 needs a CalendarViewModel as target, or the cast throws; enabled flips
                // tutorialShown, otherwise setDetailsOpen(true) is called and tutorialShown is
                // left alone.
                CalendarViewModel viewModel = (CalendarViewModel) this.target;
                if (this.enabled) {
                    MutableState shownState = viewModel.tutorialShown;
                    shownState.setValue(!((Boolean) shownState.getValue()).booleanValue());
                } else {
                    viewModel.setDetailsOpen(true);
                }
                return unit;
            default:
                // For other kinds the target is cast to FlingScrollConnection only when enabled is
                // true, so with false any target passes and nothing runs.
                if (this.enabled) {
                    ((FlingScrollConnection) this.target).onFling.a();
                }
                return unit;
        }
    }
}
