package app.calendar.sync;

/**
 * Resumption state for controller.withLoading, bound to the one final controller set at
 * construction.
 */
public final class SyncAgendaCoroutine extends U3.c_2 {
    public final CalendarViewModel controller;
    public int flags;
    public Object result;

    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.controller.withLoading(null, this);
    }

    public SyncAgendaCoroutine(CalendarViewModel calendarViewModel, U3.c_2 continuation) {
        super(continuation);
        this.controller = calendarViewModel;
    }
}
