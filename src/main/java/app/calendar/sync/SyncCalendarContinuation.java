package app.calendar.sync;

public final class SyncCalendarContinuation extends U3.c_2 {
    public Object result;
    public int label;

    public SyncCalendarContinuation(S3.d_2 continuation) {
        super(continuation);
    }

    /**
     * Marks label's sign bit, then re-enters createCalendar; all four arguments are null.
     */
    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CalendarSync.createCalendar(null, null, null, null, this);
    }
}
