package app.calendar;

import app.calendar.sync.CalendarViewModel;

/**
 * Does not act directly; it hands a ViewModelAction to scope.k. Kind 0 builds ViewModelAction kind
 * 0, and any other kind builds kind 4. Both clear state; kind 0 also opens null, and kind 4 clears
 * the notice.
 */
public final class ActionDispatcher implements c4.a_2 {
    public final int kind;
    public final c4.c_2 scope;
    public final T.W_2 state;
    public final CalendarViewModel viewModel;

    public ActionDispatcher(c4.c_2 function1, CalendarViewModel calendarViewModel, T.W_2 mutableState, int i) {
        this.kind = i;
        this.scope = function1;
        this.viewModel = calendarViewModel;
        this.state = mutableState;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                ViewModelAction action = new ViewModelAction(this.viewModel, this.state, 0);
                this.scope.k(action);
                return N3.k_2.a;
            default:
                ViewModelAction action2 = new ViewModelAction(this.viewModel, this.state, 4);
                this.scope.k(action2);
                return N3.k_2.a;
        }
    }
}
