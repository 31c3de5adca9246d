package app.calendar.sync;

public final class ResetContinuation extends U3.c_2 {
    public CalendarViewModel viewModel;
    public Object result;
    public int label;

    public ResetContinuation(S3.d_2 continuation) {
        super(continuation);
    }

    /**
     * Sets label's sign bit and re-enters refreshState with a null model and false.
     */
    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CalendarSync.refreshState(null, false, this);
    }
}
