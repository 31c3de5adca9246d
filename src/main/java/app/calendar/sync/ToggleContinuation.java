package app.calendar.sync;

public final class ToggleContinuation extends U3.c_2 {
    public CalendarViewModel viewModel;
    public Object result;
    public int label;

    public ToggleContinuation(S3.d_2 continuation) {
        super(continuation);
    }

    /**
     * Resumes verifyCredentials with null arguments; label keeps its low bits and gains the sign
     * bit.
     */
    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CalendarActions.verifyCredentials(null, null, null, this);
    }
}
