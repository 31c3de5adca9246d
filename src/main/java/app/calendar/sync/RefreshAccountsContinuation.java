/*
 * Resumption state for CalendarSync.syncCalendars, holding the model in viewModel. invokeSuspend
 * saves the resumed value, sets label's sign bit and re-enters with a null model and false.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshAccountsContinuation extends ContinuationImpl {
    public CalendarViewModel viewModel;
    public Object result;
    public int label;

    public RefreshAccountsContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CalendarSync.syncCalendars(null, false, this);
    }
}
