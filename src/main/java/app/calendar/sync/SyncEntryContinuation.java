package app.calendar.sync;

/**
 * Saved state for SettingsSyncKt.commitUpdate, carrying the AccountSettings entry across
 * resumptions.
 */
public final class SyncEntryContinuation extends U3.c_2 {
    public CalendarViewModel controller;
    public int flags;
    public Object result;
    public AccountSettings entry;

    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return SettingsSyncKt.commitUpdate(null, null, null, this);
    }

    public SyncEntryContinuation(S3.d_2 continuation) {
        super(continuation);
    }
}
