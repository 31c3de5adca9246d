/*
 * Resumption state for CalendarActions.refreshCalendar, keeping the model in viewModel.
 * invokeSuspend records the resumed value, flags label's sign bit and re-enters with two null
 * arguments.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshOutboxContinuation extends ContinuationImpl {
    public CalendarViewModel viewModel;
    public Object result;
    public int label;

    public RefreshOutboxContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CalendarActions.refreshCalendar(null, null, this);
    }
}
