package app.calendar.sync;

/**
 * Saved state for CalendarActions.saveEventDraft, carrying account and token across resumptions.
 */
public final class SyncAccountTokenContinuation extends U3.c_2 {
    public E3.r_2 account;
    public CalendarViewModel controller;
    public int flags;
    public Object result;
    public String token;

    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return CalendarActions.saveEventDraft(null, null, null, this);
    }

    public SyncAccountTokenContinuation(S3.d_2 continuation) {
        super(continuation);
    }
}
