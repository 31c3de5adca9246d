package app.calendar.sync;

/**
 * State for controller.resetState. attempt and force are kept in fields between resumptions.
 */
public final class SyncForceCoroutine extends U3.c_2 {
    public int attempt;
    public int flags;
    public final CalendarViewModel controller;
    public boolean force;
    public Object result;

    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.controller.resetState(false, this);
    }

    public SyncForceCoroutine(CalendarViewModel calendarViewModel, U3.c_2 continuation) {
        super(continuation);
        this.controller = calendarViewModel;
    }
}
