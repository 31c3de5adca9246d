/*
 * Resumption state for CalendarActions.verifyCredentials, keeping the model in viewModel.
 * invokeSuspend records the resumed value, flags label's sign bit and re-enters with three null
 * arguments.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ToggleContinuation extends ContinuationImpl {
    public CalendarViewModel viewModel;
    public Object result;
    public int label;

    public ToggleContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CalendarActions.verifyCredentials(null, null, null, this);
    }
}
