package app.calendar;

import app.recovery.WidgetComposables;

/**
 * Suspending job whose only step is WidgetComposables.throwUnchecked on its result. j still casts
 * its first argument to app.core.C_2, but l ignores it.
 */
public final class NoopSuspend extends U3.i_2 implements c4.e_2 {
    @Override
    public final Object j(Object listObj, Object completionObj) {
        app.core.C_2 state = (app.core.C_2) listObj;
        NoopSuspend job = (NoopSuspend) l((S3.d_2) completionObj, state);
        N3.k_2 result = N3.k_2.a;
        job.p(result);
        return result;
    }

    @Override
    public final S3.d_2 l(S3.d_2 completion, Object receiver) {
        return new NoopSuspend(2, completion);
    }

    @Override
    public final Object p(Object result) {
        T3.a_2 suspended = T3.a_2.COROUTINE_SUSPENDED;
        WidgetComposables.throwUnchecked(result);
        return N3.k_2.a;
    }

    public NoopSuspend(int arity, S3.d_2 completion) {
        super(arity, completion);
    }
}
