/*
 * Resumption state for CalendarSync.importFromUrl, keeping the model in viewModel. On resume it
 * stores the value in result, sets label's sign bit and re-enters with null arguments.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MergeContinuation extends ContinuationImpl {
    public CalendarViewModel viewModel;
    public Object result;
    public int label;

    public MergeContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CalendarSync.importFromUrl(null, null, this);
    }
}
