package app.calendar.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import me.galvoza.calendar.data.Session;

/**
 * Suspension frame for CalendarViewModel.refreshSession. The session field keeps the
 * Session across a suspension.
 */
public final class SessionContinuation extends ContinuationImpl {
    public Session session;
    public Object result;
    public int label;
    public final CalendarViewModel viewModel;

    public SessionContinuation(final CalendarViewModel viewModel, final ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // sign bit marks a resumed call
        label |= Integer.MIN_VALUE;
        // Re-entry passes the captured view model and this frame.
        return viewModel.refreshSession(this);
    }
}
