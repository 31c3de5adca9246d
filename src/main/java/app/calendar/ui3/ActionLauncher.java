/*
 * Runs a captured action and then a follow-up on an AccountsViewModel, chosen by variant. Variant
 * 0 passes a new AccountIteratorCoroutine to m4.B_2.x, and any other value clears the selected
 * account.
 */
package app.calendar.ui3;

import app.calendar.sync.AccountIteratorCoroutine;
import app.calendar.sync.AccountsViewModel;

public final class ActionLauncher implements c4.a_2 {

    public final c4.a_2 action;

    public final AccountsViewModel viewModel;

    public final int variant;

    public ActionLauncher(c4.a_2 action, AccountsViewModel viewModel, int variant) {
        this.variant = variant;
        this.action = action;
        this.viewModel = viewModel;
    }

    @Override // c4.a_2
    public final Object a() {
        switch (this.variant) {
            case 0:
                // In both branches action runs before the view-model step, so its effects are in
                // place first.
                this.action.a();
                // getClass() throws NullPointerException here if viewModel is null, before
                // anything is built from it.
                this.viewModel.getClass();
                m4.B_2.x(androidx.lifecycle.V_2.i(this.viewModel), null, null, new AccountIteratorCoroutine(this.viewModel, null), 3);
                return N3.k_2.a;
            default:
                this.action.a();
                this.viewModel.selectAccount(null);
                return N3.k_2.a;
        }
    }
}
