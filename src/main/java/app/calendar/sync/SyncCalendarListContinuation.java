package app.calendar.sync;

public final class SyncCalendarListContinuation extends U3.c_2 {
    public CalendarViewModel controller;
    public int flags;
    public Object result;

    @Override
    public final Object p(Object obj) {
        this.result = obj;
        // Sets only the sign bit before re-entering runWithErrorMessage. The lower bits of flags
        // are kept.
        this.flags |= Integer.MIN_VALUE;
        return CalendarSync.runWithErrorMessage(null, null, this);
    }

    public SyncCalendarListContinuation(S3.d_2 continuation) {
        super(continuation);
    }
}
