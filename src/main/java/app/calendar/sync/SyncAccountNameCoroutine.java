package app.calendar.sync;

/**
 * Keeps calendarName and accountName across resumptions of controller.submitCode, which is
 * re-entered with a null first argument.
 */
public final class SyncAccountNameCoroutine extends U3.c_2 {
    public final CalendarViewModel controller;
    public int flags;
    public String calendarName;
    public Object result;
    public String accountName;

    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.controller.submitCode(null, this);
    }

    public SyncAccountNameCoroutine(CalendarViewModel calendarViewModel, U3.c_2 continuation) {
        super(continuation);
        this.controller = calendarViewModel;
    }
}
