package app.calendar.sync;

public final class ObserveContinuation extends U3.c_2 {
    public Object result;
    public int label;

    public ObserveContinuation(S3.d_2 continuation) {
        super(continuation);
    }

    /**
     * Marks label's sign bit and re-enters runSafely with a null first argument.
     */
    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CalendarSync.runSafely(null, this);
    }
}
