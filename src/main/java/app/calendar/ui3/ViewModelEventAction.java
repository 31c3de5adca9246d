/*
 * Hands the callback a new ActionLauncher around the captured action and view model. Variant 0
 * yields a launcher of variant 0 and any other value yields variant 1, so the callback decides
 * when, or whether, that work runs.
 */
package app.calendar.ui3;

import app.calendar.sync.AccountsViewModel;

public final class ViewModelEventAction implements c4.a_2 {

    public final c4.c_2 callback;

    public final c4.a_2 action;

    public final AccountsViewModel viewModel;

    public final int variant;

    public ViewModelEventAction(c4.c_2 callback, c4.a_2 action, AccountsViewModel viewModel, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.action = action;
        this.viewModel = viewModel;
    }

    @Override // c4.a_2
    public final Object a() {
        switch (this.variant) {
            case 0:
                // A new launcher is built on every call.
                this.callback.k(new ActionLauncher(this.action, this.viewModel, 0));
                return N3.k_2.a;
            default:
                this.callback.k(new ActionLauncher(this.action, this.viewModel, 1));
                return N3.k_2.a;
        }
    }
}
