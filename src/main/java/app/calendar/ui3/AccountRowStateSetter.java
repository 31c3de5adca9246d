package app.calendar.ui3;

import me.galvoza.calendar.core.AccountRow;

public final class AccountRowStateSetter implements c4.a_2 {
    public final AccountRow row;

    public final T.W_2 state;

    public final int variant;

    public AccountRowStateSetter(AccountRow row, T.W_2 state, int variant) {
        this.variant = variant;
        this.row = row;
        this.state = state;
    }

    /**
     * Every variant stores a new AccountRowState wrapping the same row, so the state receives a
     * distinct object on each call.
     */
    @Override // c4.a_2
    public final Object a() {
        Object obj;
        switch (this.variant) {
            case 0:
                obj = new AccountRowState(this.row);
                break;
            default:
                obj = new AccountRowState(this.row);
                break;
        }
        this.state.setValue(obj);
        return N3.k_2.a;
    }
}
