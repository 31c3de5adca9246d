/*
 * Moves one calendar up or down in an ordered list held in shared state and, when the move
 * succeeds, pushes the new order through the view model with the settings draft. The variant sets
 * the direction. The result reports whether anything moved, so a caller can tell a move at the
 * edge of the list from a real one.
 */
package app.calendar.ui3;

import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;
import app.calendar.sync.CalendarViewModel;
import app.calendar.sync.SettingsContent;
import me.galvoza.calendar.core.OpenedCalendar;
import me.galvoza.calendar.core.SettingsDraft;

public final class CalendarVisibilityAction implements Function0 {
    /**
     * 0 moves by -1; every other value moves by +1.
     */
    public final int variant;
    /**
     * Must be non-null, because invoke reads its id without a null check.
     */
    public final OpenedCalendar calendar;
    public final MutableState state;
    public final CalendarViewModel viewModel;
    public final SettingsDraft draft;

    public CalendarVisibilityAction(OpenedCalendar openedCalendar, MutableState mutableState, CalendarViewModel calendarViewModel, SettingsDraft settingsDraft, int i) {
        this.variant = i;
        this.calendar = openedCalendar;
        this.state = mutableState;
        this.viewModel = calendarViewModel;
        this.draft = settingsDraft;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // The order is applied only after moveCalendar reports true. A move that returns
                // false leaves both the state and the view model untouched, and false is returned.
                boolean zMoveCalendar = SettingsContent.moveCalendar(-1, this.state, this.calendar.getId());
                if (zMoveCalendar) {
                    SettingsContent.applyCalendarOrder(this.viewModel, this.draft, this.state);
                }
                return Boolean.valueOf(zMoveCalendar);
            default:
                boolean zMoveCalendar2 = SettingsContent.moveCalendar(1, this.state, this.calendar.getId());
                if (zMoveCalendar2) {
                    SettingsContent.applyCalendarOrder(this.viewModel, this.draft, this.state);
                }
                return Boolean.valueOf(zMoveCalendar2);
        }
    }
}
