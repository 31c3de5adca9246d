/*
 * Resumption object for SettingsSyncKt.commitUpdate. invokeSuspend records the value it resumed
 * with and re-enters commitUpdate with three nulls and itself.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncEntryContinuation extends ContinuationImpl {
    public CalendarViewModel controller;
    public int flags;
    public Object result;
    /**
     * Neither assigned nor read in this class.
     */
    public AccountSettings entry;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return SettingsSyncKt.commitUpdate(null, null, null, this);
    }

    public SyncEntryContinuation(Continuation continuation) {
        super(continuation);
    }
}
