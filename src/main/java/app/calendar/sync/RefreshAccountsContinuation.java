package app.calendar.sync;

/**
 * Resumption entry: sets label's sign bit, then re-enters syncCalendars with null arguments and
 * this object.
 */
public final class RefreshAccountsContinuation extends U3.c_2 {
    public CalendarViewModel viewModel;
    public Object result;
    public int label;

    public RefreshAccountsContinuation(S3.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CalendarSync.syncCalendars(null, false, this);
    }
}
