/*
 * Runs a stored zero-argument action under a stored code. Code 0 skips the action while the view
 * model is loading or in multi-select mode. Code 1 runs it and then hides weekends. Code 2 runs it
 * and sets the auto-reply status to AutoReplyStatus, and any other code runs it and sets
 * AutoReplyDefaultStatus.
 */
package app.calendar.sync;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionRunner implements Function0 {
    public final int code;
    public final Function0 action;
    public final CalendarViewModel viewModel;

    public ActionRunner(Function0 action, CalendarViewModel viewModel, int code) {
        this.code = code;
        this.action = action;
        this.viewModel = viewModel;
    }

    /**
     * Two-argument form for the guarded case; it always fixes the code at 0.
     */
    public ActionRunner(CalendarViewModel viewModel, Function0 action) {
        this.code = 0;
        this.viewModel = viewModel;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (this.code) {
            case 2:
                this.action.invoke();
                this.viewModel.setAutoReplyStatus(AutoReplyStatus.instance);
                return Unit.INSTANCE;
            case 1:
                this.action.invoke();
                this.viewModel.weekendsHidden.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 0:
                // The multiSelect value is cast and unboxed, so a null value there throws
                // NullPointerException instead of running the action.
                if (this.viewModel.isLoading() || (Boolean) this.viewModel.multiSelect.getValue()) return Unit.INSTANCE;
                this.action.invoke();
                return Unit.INSTANCE;
            default:
                this.action.invoke();
                this.viewModel.setAutoReplyStatus(AutoReplyDefaultStatus.instance);
                return Unit.INSTANCE;
        }
    }
}
