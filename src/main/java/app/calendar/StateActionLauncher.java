/*
 * Wraps a write to the shared state in a new action and passes it to scope.k: kind 0 uses
 * BooleanStateSetter kind 3, which hands false to setBooleanState, kind 1 uses FlagResetAction 15
 * and any other kind FlagResetAction 29.
 */
package app.calendar;

import app.calendar.ui3.FlagResetAction;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StateActionLauncher implements Function0 {
    public final int kind;
    public final Function1 scope;
    public final MutableState state;

    /**
     * State and scope are captured once; each invoke builds a fresh action over them.
     */
    public StateActionLauncher(int i, MutableState mutableState, Function1 function1) {
        this.kind = i;
        this.scope = function1;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                BooleanStateSetter action = new BooleanStateSetter(3, this.state);
                this.scope.k(action);
                return Unit.INSTANCE;
            case 1:
                FlagResetAction action2 = new FlagResetAction(15, this.state);
                this.scope.k(action2);
                return Unit.INSTANCE;
            default:
                FlagResetAction action3 = new FlagResetAction(29, this.state);
                this.scope.k(action3);
                return Unit.INSTANCE;
        }
    }
}
