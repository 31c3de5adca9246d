/*
 * Resumption state for CalendarSync.createCalendar, holding just result and label. invokeSuspend
 * stores the resumed value, sets label's sign bit and re-enters with four null arguments.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncCalendarContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public SyncCalendarContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CalendarSync.createCalendar(null, null, null, null, this);
    }
}
