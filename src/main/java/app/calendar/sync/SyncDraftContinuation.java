package app.calendar.sync;

import me.galvoza.calendar.core.EventDraft;

/**
 * Saved state for CalendarActions.saveDraftAndNavigate. draft and controller are kept while the
 * call is suspended.
 */
public final class SyncDraftContinuation extends U3.c_2 {
    public EventDraft draft;
    public CalendarViewModel controller;
    public int flags;
    public Object result;

    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return CalendarActions.saveDraftAndNavigate(null, null, this);
    }

    public SyncDraftContinuation(S3.d_2 continuation) {
        super(continuation);
    }
}
