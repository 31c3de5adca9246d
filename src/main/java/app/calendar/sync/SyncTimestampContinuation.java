package app.calendar.sync;

import java.time.Instant;

/**
 * Saved state for CalendarActions.findMatchingItem. The timestamp, draft and calendar are held
 * between resumptions.
 */
public final class SyncTimestampContinuation extends U3.c_2 {
    public Object events;
    public Object account;
    public Object result;
    public Instant timestamp;
    public Object draft;
    public int flags;
    public Object calendar;

    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return CalendarActions.findMatchingItem(null, null, null, this);
    }

    public SyncTimestampContinuation(S3.d_2 continuation) {
        super(continuation);
    }
}
