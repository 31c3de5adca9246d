/*
 * Resumption record for EventSync.syncItem. invokeSuspend keeps the incoming value, marks bit 31
 * of flags and calls syncItem with three nulls and itself.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncDeviceContinuation extends ContinuationImpl {
    /**
     * Assigned outside this class.
     */
    public CalendarViewModel controller;
    public int flags;
    public Object result;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return EventSync.syncItem(null, null, null, this);
    }

    public SyncDeviceContinuation(Continuation continuation) {
        super(continuation);
    }
}
