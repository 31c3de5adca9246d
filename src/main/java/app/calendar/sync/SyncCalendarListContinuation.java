/*
 * State kept while CalendarSync.runWithErrorMessage is suspended. invokeSuspend saves the resumed
 * value in result and re-enters it with two nulls and this object.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncCalendarListContinuation extends ContinuationImpl {
    /**
     * Set outside this class.
     */
    public CalendarViewModel controller;
    public int flags;
    public Object result;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return CalendarSync.runWithErrorMessage(null, null, this);
    }

    public SyncCalendarListContinuation(Continuation continuation) {
        super(continuation);
    }
}
