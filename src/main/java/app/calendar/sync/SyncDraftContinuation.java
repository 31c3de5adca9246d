/*
 * Holds the draft, the controller and the resume value for CalendarActions.saveDraftAndNavigate.
 * invokeSuspend calls it again with two nulls and this object.
 */
package app.calendar.sync;

import me.galvoza.calendar.core.EventDraft;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncDraftContinuation extends ContinuationImpl {
    /**
     * Not set or read in this class.
     */
    public EventDraft draft;
    public CalendarViewModel controller;
    public int flags;
    public Object result;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return CalendarActions.saveDraftAndNavigate(null, null, this);
    }

    public SyncDraftContinuation(Continuation continuation) {
        super(continuation);
    }
}
