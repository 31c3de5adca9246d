package app.calendar.sync;

public final class LoadDataContinuation extends U3.c_2 {
    public CalendarViewModel viewModel;
    public Object result;
    public int label;

    public LoadDataContinuation(S3.d_2 continuation) {
        super(continuation);
    }

    /**
     * Marks label's sign bit, then re-enters checkForUpdates with a null first argument.
     */
    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CalendarSync.checkForUpdates(null, this);
    }
}
