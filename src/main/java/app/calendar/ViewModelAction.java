/*
 * Applies one view-model command picked by kind, using the shared MutableState either as a flag or
 * as text. Kinds 1 and 2 read it as a String; kinds 0, 3, 4 and any other kind write a Boolean to
 * it.
 */
package app.calendar;

import app.calendar.sync.CalendarViewModel;
import app.calendar.ui3.SettingsScreenKt;

import java.util.List;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class ViewModelAction implements Function0 {
    public final int kind;
    public final CalendarViewModel viewModel;
    public final MutableState state;

    public ViewModelAction(CalendarViewModel calendarViewModel, MutableState mutableState, int i) {
        this.kind = i;
        this.viewModel = calendarViewModel;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        CalendarViewModel viewModel = this.viewModel;
        MutableState state = this.state;
        switch (this.kind) {
            case 0:
                CalendarComposablesKt.setBooleanState(state, false);
                viewModel.openCalendar(null);
                return unit;
            case 1:
                // Surrounding whitespace is dropped before storing, so "  abc " becomes "abc"; a
                // non-String value makes the cast throw.
                String trimmed = StringsKt.trim((String) state.getValue()).toString();
                viewModel.lastAddress = trimmed;
                viewModel.setErrorMessage(null);
                viewModel.signingUp.setValue(false);
                return unit;
            case 2:
                // Unlike kind 1, the value goes to submitRecoveryCode untrimmed.
                viewModel.submitRecoveryCode((String) state.getValue());
                return unit;
            case 3:
                viewModel.setErrorMessage(null);
                state.setValue(true);
                return unit;
            case 4:
                state.setValue(false);
                viewModel.setNotice(null);
                return unit;
            default:
                List defaultVal = SettingsScreenKt.reminderMinutes;
                state.setValue(true);
                // The state is set to true before launchSessionCheck is called.
                viewModel.launchSessionCheck();
                return unit;
        }
    }
}
