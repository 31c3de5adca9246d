package app.calendar.sync;

/**
 * Saved state for EventSync.syncItem. p stores the result and re-enters with null arguments.
 */
public final class SyncDeviceContinuation extends U3.c_2 {
    public CalendarViewModel controller;
    public int flags;
    public Object result;

    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return EventSync.syncItem(null, null, null, this);
    }

    public SyncDeviceContinuation(S3.d_2 continuation) {
        super(continuation);
    }
}
