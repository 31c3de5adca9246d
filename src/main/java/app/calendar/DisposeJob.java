package app.calendar;

import app.recovery.WidgetComposables;

/**
 * Suspending job that calls the captured callback's a() only when isOpen is false. A Throwable
 * from that call goes to WidgetComposables.failure and is not rethrown.
 */
public final class DisposeJob extends U3.i_2 implements c4.e_2 {
    public final boolean isOpen;
    public final j0.j_2 callback;
    public Object receiver;

    public DisposeJob(boolean z, j0.j_2 focusRequester, S3.d_2 completion) {
        super(2, completion);
        this.isOpen = z;
        this.callback = focusRequester;
    }

    @Override
    public final Object j(Object scopeObj, Object completionObj) {
        m4.z_2 scope = (m4.z_2) scopeObj;
        // j builds a fresh copy through l and runs it at once with N3.k_2.a as its result.
        DisposeJob job = (DisposeJob) l((S3.d_2) completionObj, scope);
        N3.k_2 result = N3.k_2.a;
        job.p(result);
        return result;
    }

    @Override
    public final S3.d_2 l(S3.d_2 completion, Object receiver) {
        DisposeJob job = new DisposeJob(this.isOpen, this.callback, completion);
        // p casts receiver to m4.z_2, so l must be given a value of that type.
        job.receiver = receiver;
        return job;
    }

    @Override
    public final Object p(Object result) {
        T3.a_2 suspended = T3.a_2.COROUTINE_SUSPENDED;
        WidgetComposables.throwUnchecked(result);
        m4.z_2 scope = (m4.z_2) this.receiver;
        if (!this.isOpen) {
            j0.j_2 requester = this.callback;
            try {
                requester.a();
            } catch (Throwable e) {
                WidgetComposables.failure(e);
            }
        }
        return N3.k_2.a;
    }
}
