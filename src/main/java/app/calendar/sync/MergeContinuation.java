package app.calendar.sync;

public final class MergeContinuation extends U3.c_2 {
    public CalendarViewModel viewModel;
    public Object result;
    public int label;

    public MergeContinuation(S3.d_2 continuation) {
        super(continuation);
    }

    /**
     * Sets label's sign bit, then re-enters importFromUrl with both arguments null.
     */
    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CalendarSync.importFromUrl(null, null, this);
    }
}
