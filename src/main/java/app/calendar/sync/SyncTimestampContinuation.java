/*
 * Holds state for CalendarActions.findMatchingItem, including a timestamp and untyped events,
 * account, draft and calendar values. invokeSuspend re-enters it with three nulls and itself.
 */
package app.calendar.sync;

import java.time.Instant;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncTimestampContinuation extends ContinuationImpl {
    public Object events;
    public Object account;
    public Object result;
    public Instant timestamp;
    public Object draft;
    public int flags;
    public Object calendar;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // For flags 2, this yields 0x80000002.
        this.flags |= Integer.MIN_VALUE;
        return CalendarActions.findMatchingItem(null, null, null, this);
    }

    public SyncTimestampContinuation(Continuation continuation) {
        super(continuation);
    }
}
