/*
 * Suspension frame for EventSync.syncReminders that holds its view model, one spilled value, the
 * resume result and a label. On resume it calls syncReminders again with a null view model and
 * this frame.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PrefsContinuation extends ContinuationImpl {
    public CalendarViewModel viewModel;
    public Object spill;
    public Object result;
    public int label;

    public PrefsContinuation(final Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // sign bit marks a resumed call
        label |= Integer.MIN_VALUE;
        return EventSync.syncReminders((CalendarViewModel)null, this);
    }
}
