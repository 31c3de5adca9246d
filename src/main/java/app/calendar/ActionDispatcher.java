package app.calendar;

import app.calendar.sync.CalendarViewModel;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Does not act directly; it hands a ViewModelAction to scope.invoke. Kind 0 builds ViewModelAction kind
 * 0, and any other kind builds kind 4. Both clear state; kind 0 also opens null, and kind 4 clears
 * the notice.
 */
public final class ActionDispatcher implements Function0 {
    public final int kind;
    public final Function1 scope;
    public final MutableState state;
    public final CalendarViewModel viewModel;

    public ActionDispatcher(Function1 function1, CalendarViewModel calendarViewModel, MutableState mutableState, int i) {
        this.kind = i;
        this.scope = function1;
        this.viewModel = calendarViewModel;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ViewModelAction action = new ViewModelAction(this.viewModel, this.state, 0);
                this.scope.invoke(action);
                return Unit.INSTANCE;
            default:
                ViewModelAction action2 = new ViewModelAction(this.viewModel, this.state, 4);
                this.scope.invoke(action2);
                return Unit.INSTANCE;
        }
    }
}
