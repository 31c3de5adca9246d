package app.calendar.sync;

/**
 * Keeps token across resumptions of controller.signOut. p re-enters with this object as the only
 * argument.
 */
public final class SyncTokenCoroutine extends U3.c_2 {
    public final CalendarViewModel controller;
    public int flags;
    public Object result;
    public String token;

    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.controller.signOut(this);
    }

    public SyncTokenCoroutine(CalendarViewModel calendarViewModel, U3.c_2 continuation) {
        super(continuation);
        this.controller = calendarViewModel;
    }
}
