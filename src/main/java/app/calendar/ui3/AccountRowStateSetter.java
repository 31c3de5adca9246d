/*
 * Builds a new AccountRowState from the captured row and writes it into a Compose MutableState
 * each time it is invoked, then returns Unit so it can serve as a no-argument callback.
 */
package app.calendar.ui3;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import me.galvoza.calendar.core.AccountRow;

public final class AccountRowStateSetter implements Function0 {
    public final AccountRow row;

    public final MutableState state;

    public final int variant;

    public AccountRowStateSetter(AccountRow row, MutableState state, int variant) {
        this.variant = variant;
        this.row = row;
        this.state = state;
    }

    @Override // c4.a_2
    public final Object invoke() {
        Object obj;
        // Both variants do the same thing: a fresh AccountRowState wrapping row is created on
        // every call and is never reused.
        switch (this.variant) {
            case 0:
                obj = new AccountRowState(this.row);
                break;
            default:
                obj = new AccountRowState(this.row);
                break;
        }
        this.state.setValue(obj);
        return Unit.INSTANCE;
    }
}
