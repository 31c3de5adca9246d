package app.calendar.sync;

public final class RefreshOutboxContinuation extends U3.c_2 {
    public CalendarViewModel viewModel;
    public Object result;
    public int label;

    public RefreshOutboxContinuation(S3.d_2 continuation) {
        super(continuation);
    }

    /**
     * On resume, label gains the sign bit and refreshCalendar is re-entered with nulls, so its
     * state comes from these fields.
     */
    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CalendarActions.refreshCalendar(null, null, this);
    }
}
