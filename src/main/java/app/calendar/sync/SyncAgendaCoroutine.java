/*
 * Resumes controller.withBusy: each invokeSuspend records the value it was given and calls
 * withBusy again with null and itself.
 */
package app.calendar.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumption state for controller.withBusy, bound to the one final controller set at
 * construction.
 */
public final class SyncAgendaCoroutine extends ContinuationImpl {
    public final CalendarViewModel controller;
    public int flags;
    public Object result;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only bit 31 is added; for flags 5 the result is 0x80000005.
        this.flags |= Integer.MIN_VALUE;
        return this.controller.withBusy(null, this);
    }

    public SyncAgendaCoroutine(CalendarViewModel calendarViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.controller = calendarViewModel;
    }
}
