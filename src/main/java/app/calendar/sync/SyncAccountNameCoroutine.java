package app.calendar.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Keeps calendarName and accountName across resumptions of controller.submitEmailCode, which is
 * re-entered with a null first argument.
 */
public final class SyncAccountNameCoroutine extends ContinuationImpl {
    public final CalendarViewModel controller;
    public int flags;
    public String calendarName;
    public Object result;
    public String accountName;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.controller.submitEmailCode(null, this);
    }

    public SyncAccountNameCoroutine(CalendarViewModel calendarViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.controller = calendarViewModel;
    }
}
