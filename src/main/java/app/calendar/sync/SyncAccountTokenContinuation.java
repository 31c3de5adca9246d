/*
 * Resumption state for CalendarActions.saveEventDraft, which invokeSuspend re-enters with three
 * nulls and this object after saving the resumed value.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import com.google.gson.JsonObject;

public final class SyncAccountTokenContinuation extends ContinuationImpl {
    public JsonObject account;
    public CalendarViewModel controller;
    public int flags;
    public Object result;
    public String token;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // For example, flags 0 becomes -2147483648, and any lower bits are kept.
        this.flags |= Integer.MIN_VALUE;
        return CalendarActions.saveEventDraft(null, null, null, this);
    }

    public SyncAccountTokenContinuation(Continuation continuation) {
        super(continuation);
    }
}
