/*
 * Saved state for CalendarActions.writeAgendaItemEvent, holding the event, range, start and end
 * instants, all-day flag and agenda item. invokeSuspend re-enters it with nulls, false and this
 * object.
 */
package app.calendar.sync;

import java.time.Instant;

import me.galvoza.calendar.core.AgendaItem;
import me.galvoza.calendar.core.OpenedEvent;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncEventContinuation extends ContinuationImpl {
    public Instant end;
    public EventScope range;
    public OpenedEvent event;
    public int flags;
    public Object result;
    public boolean allDay;
    public Instant start;
    public AgendaItem item;
    public CalendarViewModel controller;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        // Five nulls and false fill the parameters other than the continuation.
        return CalendarActions.writeAgendaItemEvent(null, null, null, null, null, false, this);
    }

    public SyncEventContinuation(Continuation continuation) {
        super(continuation);
    }
}
