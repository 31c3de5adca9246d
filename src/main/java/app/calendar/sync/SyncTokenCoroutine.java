/*
 * Resumption state for controller.signOut. invokeSuspend stores the resumed value, sets bit 31 of
 * flags and calls signOut with only this object.
 */
package app.calendar.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncTokenCoroutine extends ContinuationImpl {
    public final CalendarViewModel controller;
    public int flags;
    public Object result;
    /**
     * Written outside this class; not read here.
     */
    public String token;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.controller.signOut(this);
    }

    public SyncTokenCoroutine(CalendarViewModel calendarViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.controller = calendarViewModel;
    }
}
