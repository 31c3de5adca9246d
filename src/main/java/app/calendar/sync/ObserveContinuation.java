/*
 * Resumption state for CalendarSync.runSafely, holding only result and label. invokeSuspend
 * records the resumed value, sets label's sign bit and re-enters with a null argument.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ObserveContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public ObserveContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CalendarSync.runSafely(null, this);
    }
}
