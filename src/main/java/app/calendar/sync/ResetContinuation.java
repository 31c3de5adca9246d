/*
 * Resumption state for CalendarSync.refreshState, holding the model across suspension. On resume
 * it stores result, sets label's sign bit and re-enters with a null model and false.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResetContinuation extends ContinuationImpl {
    public CalendarViewModel viewModel;
    public Object result;
    public int label;

    public ResetContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CalendarSync.refreshState(null, false, this);
    }
}
