/*
 * Clears the view model's lastAddress. j builds a fresh instance through l with the given
 * continuation and runs p on it straight away. p sets viewModel.lastAddress to null.
 */
package app.recovery;

import app.calendar.sync.CalendarViewModel;

public final class SuspendSetter extends U3.i_2 implements c4.e_2 {
    public final CalendarViewModel viewModel;

    public SuspendSetter(CalendarViewModel viewModel, S3.d_2 completion) {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object j(Object scope, Object continuation) {
        m4.z_2 coroutineScope = (m4.z_2) scope;
        // l ignores its second argument, so scope plays no part here. Each call runs on a new
        // SuspendSetter rather than on this one.
        SuspendSetter suspendSetter = (SuspendSetter) l((S3.d_2) continuation, coroutineScope);
        N3.k_2 unit = N3.k_2.a;
        suspendSetter.p(unit);
        return unit;
    }

    @Override
    public final S3.d_2 l(S3.d_2 completion, Object obj) {
        return new SuspendSetter(viewModel, completion);
    }

    @Override
    public final Object p(Object $result) {
        T3.a_2 coroutineSingletons = T3.a_2.COROUTINE_SUSPENDED;
        // throwUnchecked receives the incoming result first, so lastAddress is cleared only if
        // that call returns normally.
        WidgetComposables.throwUnchecked($result);
        viewModel.lastAddress = null;
        return N3.k_2.a;
    }
}
