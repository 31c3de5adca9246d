package app.calendar.sync;

import java.util.List;
import java.util.Map;

import me.galvoza.calendar.core.AccountKeys;
import me.galvoza.calendar.core.Outbox;
import me.galvoza.calendar.data.CalendarCache;
import me.galvoza.calendar.data.Opened;

/**
 * Captures the cache snapshot, events, keys, name and title; l copies all five so each run starts
 * from the same inputs.
 */
public final class PublishCalendarContinuation extends U3.i_2 implements c4.e_2 {
    public final AccountKeys $accountKeys;
    public final List $events;
    public final CalendarCache.Held $held;
    public final String $name;
    public final String $title;

    public PublishCalendarContinuation(CalendarCache.Held held, List list, AccountKeys accountKeys, String str, String str2, S3.d_2 continuation) {
        super(2, continuation);
        this.$held = held;
        this.$events = list;
        this.$accountKeys = accountKeys;
        this.$name = str;
        this.$title = str2;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        m4.z_2 coroutineScope = (m4.z_2) obj;
        return ((PublishCalendarContinuation) l((S3.d_2) obj2, coroutineScope)).p(N3.k_2.a);
    }

    @Override
    public final S3.d_2 l(S3.d_2 completion, Object obj) {
        return new PublishCalendarContinuation(this.$held, this.$events, this.$accountKeys, this.$name, this.$title, completion);
    }

    @Override
    public final Object p(Object obj) {
        T3.a_2 coroutineSingletons = T3.a_2.COROUTINE_SUSPENDED;
        x4.c0_2.k0(obj);
        Opened.Companion companion = Opened.Companion;
        CalendarCache.Held held = this.$held;
        List calendars = held.getCalendars();
        Outbox outbox = Outbox.INSTANCE;
        Map events = held.getEvents();
        outbox.getClass();
        // Builds a new Held with the original calendar list and with this.$events applied to the
        // stored events by applyPendingToEvents; the held passed in is not replaced.
        CalendarCache.Held updatedHeld = new CalendarCache.Held(calendars, Outbox.applyPendingToEvents(this.$events, events));
        String title = this.$title;
        companion.getClass();
        // Opens the merged snapshot, not the original held, so pending changes are part of what
        // open receives.
        Opened opened = Opened.Companion.open(updatedHeld, this.$accountKeys, this.$name, title);
        return opened;
    }
}
