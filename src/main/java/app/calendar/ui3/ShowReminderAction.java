/*
 * Callback that calls EventEditorKt.dismissKeyboard with the captured focus manager, keyboard
 * controller and view model. Every id makes that call; $r8$classId only decides the return value.
 */
package app.calendar.ui3;

import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import app.calendar.sync.CalendarViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ShowReminderAction implements Function0 {
    public final int $r8$classId;
    public final FocusManager $focusManager;
    public final SoftwareKeyboardController $keyboardController;
    public final CalendarViewModel $viewModel;


    public ShowReminderAction(FocusManager datePickerState, SoftwareKeyboardController keyboardHost, CalendarViewModel calendarViewModel, int i) {
        this.$r8$classId = i;
        this.$focusManager = datePickerState;
        this.$keyboardController = keyboardHost;
        this.$viewModel = calendarViewModel;
    }

    @Override
    public final Object invoke() {
        switch ($r8$classId) {
            case 0:
                EventEditorKt.dismissKeyboard(this.$focusManager, this.$keyboardController, this.$viewModel);
                // Id 0 returns Boolean.TRUE instead of Unit, so a caller that casts the result to
                // Boolean gets true only from this id; ids 1 and above return Unit.
                return Boolean.TRUE;
            case 1:
                EventEditorKt.dismissKeyboard(this.$focusManager, this.$keyboardController, this.$viewModel);
                return Unit.INSTANCE;
            default:
                EventEditorKt.dismissKeyboard(this.$focusManager, this.$keyboardController, this.$viewModel);
                return Unit.INSTANCE;
        }
    }
}
