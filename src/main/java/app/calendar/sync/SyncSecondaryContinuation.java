package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for EventSync.syncCalendarState. It holds both the controller and a second
 * CalendarViewModel between resumptions.
 */
public final class SyncSecondaryContinuation extends ContinuationImpl {
    public CalendarViewModel controller;
    public int flags;
    public Object result;
    public CalendarViewModel secondary;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return EventSync.syncCalendarState(null, null, null, this);
    }

    public SyncSecondaryContinuation(Continuation continuation) {
        super(continuation);
    }
}
