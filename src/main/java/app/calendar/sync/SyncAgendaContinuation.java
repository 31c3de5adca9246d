package app.calendar.sync;

public final class SyncAgendaContinuation extends U3.c_2 {
    public CalendarViewModel controller;
    public int flags;
    public Object result;

    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        // Both real arguments are null. Only this object goes into the re-entered call.
        return CalendarActions.updateCalendarVisibility(null, null, this);
    }

    public SyncAgendaContinuation(S3.d_2 continuation) {
        super(continuation);
    }
}
