package app.calendar.sync;

import app.recovery.WidgetComposables;
import me.galvoza.calendar.core.AccountKeys;
import me.galvoza.calendar.core.EventWriter;
import me.galvoza.calendar.core.OpenedCalendar;

/**
 * Task that passes the captured E3.r_2 value and calendar to EventWriter.sealEvent with the
 * account's sent key, and returns the result.
 */
public final class WriteEventsTask extends U3.i_2 implements c4.e_2 {
    public final E3.r_2 account;
    public final OpenedCalendar calendar;
    public final AccountKeys keys;

    @Override
    public final Object j(Object obj, Object obj2) {
        return ((WriteEventsTask) l((S3.d_2) obj2, (m4.z_2) obj)).p(N3.k_2.a);
    }

    @Override
    public final S3.d_2 l(S3.d_2 continuation, Object obj) {
        return new WriteEventsTask(this.account, this.calendar, this.keys, continuation);
    }

    @Override
    public final Object p(Object obj) {
        T3.a_2 continuationImpl = T3.a_2.COROUTINE_SUSPENDED;
        WidgetComposables.throwUnchecked(obj);
        EventWriter.INSTANCE.getClass();
        // The key is read from keys at run time, so a key changed after construction is the one
        // used.
        byte[] bytes = keys.getSentKey();
        return EventWriter.sealEvent(account, calendar, bytes);
    }

    public WriteEventsTask(E3.r_2 event, OpenedCalendar openedCalendar, AccountKeys accountKeys, S3.d_2 continuation) {
        super(2, continuation);
        this.account = event;
        this.calendar = openedCalendar;
        this.keys = accountKeys;
    }
}
