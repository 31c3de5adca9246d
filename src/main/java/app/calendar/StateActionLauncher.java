package app.calendar;

import app.calendar.ui3.FlagResetAction;

/**
 * Passes an action over state to scope.k. Kind 0 sends BooleanStateSetter kind 3, which clears the
 * flag. Kind 1 sends FlagResetAction 15, and any other kind FlagResetAction 29.
 */
public final class StateActionLauncher implements c4.a_2 {
    public final int kind;
    public final c4.c_2 scope;
    public final T.W_2 state;

    public StateActionLauncher(int i, T.W_2 mutableState, c4.c_2 function1) {
        this.kind = i;
        this.scope = function1;
        this.state = mutableState;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                BooleanStateSetter action = new BooleanStateSetter(3, this.state);
                this.scope.k(action);
                return N3.k_2.a;
            case 1:
                FlagResetAction action2 = new FlagResetAction(15, this.state);
                this.scope.k(action2);
                return N3.k_2.a;
            default:
                FlagResetAction action3 = new FlagResetAction(29, this.state);
                this.scope.k(action3);
                return N3.k_2.a;
        }
    }
}
