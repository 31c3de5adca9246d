/*
 * Resumption state for CalendarSync.checkForUpdates, keeping the model in viewModel. invokeSuspend
 * records the resumed value, flags label's sign bit and re-enters with a null model argument.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadDataContinuation extends ContinuationImpl {
    public CalendarViewModel viewModel;
    public Object result;
    public int label;

    public LoadDataContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CalendarSync.checkForUpdates(null, this);
    }
}
