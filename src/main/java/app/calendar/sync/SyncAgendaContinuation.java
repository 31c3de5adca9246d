/*
 * Carries resumption state for CalendarActions.updateCalendarVisibility, which is re-entered with
 * two nulls and this object.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncAgendaContinuation extends ContinuationImpl {
    public CalendarViewModel controller;
    public int flags;
    public Object result;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Repeating this leaves flags unchanged, since OR with an already set bit changes nothing.
        this.flags |= Integer.MIN_VALUE;
        return CalendarActions.updateCalendarVisibility(null, null, this);
    }

    public SyncAgendaContinuation(Continuation continuation) {
        super(continuation);
    }
}
