package app.calendar.sync;

import app.calendar.ui2.CalendarComposables;

/**
 * Saved state for CalendarComposables.syncCalendarState. It holds both the controller and a second
 * CalendarViewModel between resumptions.
 */
public final class SyncSecondaryContinuation extends U3.c_2 {
    public CalendarViewModel controller;
    public int flags;
    public Object result;
    public CalendarViewModel secondary;

    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return CalendarComposables.syncCalendarState(null, null, null, this);
    }

    public SyncSecondaryContinuation(S3.d_2 continuation) {
        super(continuation);
    }
}
