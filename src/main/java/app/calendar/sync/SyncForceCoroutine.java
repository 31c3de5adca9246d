/*
 * Resumption state for controller.clearSession. invokeSuspend saves the resumed value, sets bit 31
 * of flags and calls clearSession again with this object.
 */
package app.calendar.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * State for controller.clearSession. attempt and force are kept in fields between resumptions.
 */
public final class SyncForceCoroutine extends ContinuationImpl {
    public int attempt;
    public int flags;
    public final CalendarViewModel controller;
    public boolean force;
    public Object result;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        // Passes false for the boolean argument on every resume, whatever force holds.
        return this.controller.clearSession(false, this);
    }

    public SyncForceCoroutine(CalendarViewModel calendarViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.controller = calendarViewModel;
    }
}
