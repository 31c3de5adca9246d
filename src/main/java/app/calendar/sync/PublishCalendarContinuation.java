/*
 * Suspend lambda that builds an Opened from a cached calendar snapshot after pending changes are
 * applied. All inputs (held, events, accountKeys, name and title) are captured at construction,
 * and create copies them into each new instance, so invoke can rerun with a fresh completion.
 * invokeSuspend runs without suspending. It keeps the snapshot's calendar list, replaces its event
 * map with the result of Outbox.applyPendingToEvents, and opens the new Held.
 */
package app.calendar.sync;

import java.util.List;
import java.util.Map;

import me.galvoza.calendar.core.AccountKeys;
import me.galvoza.calendar.core.Outbox;
import me.galvoza.calendar.data.CalendarCache;
import me.galvoza.calendar.data.Opened;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;

public final class PublishCalendarContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AccountKeys $accountKeys;
    public final List $events;
    public final CalendarCache.Held $held;
    public final String $name;
    public final String $title;

    public PublishCalendarContinuation(CalendarCache.Held held, List list, AccountKeys accountKeys, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.$held = held;
        this.$events = list;
        this.$accountKeys = accountKeys;
        this.$name = str;
        this.$title = str2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((PublishCalendarContinuation) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new PublishCalendarContinuation(this.$held, this.$events, this.$accountKeys, this.$name, this.$title, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before the snapshot is read.
        ResultKt.throwOnFailure(obj);
        Opened.Companion companion = Opened.Companion;
        CalendarCache.Held held = this.$held;
        List calendars = held.getCalendars();
        Outbox outbox = Outbox.INSTANCE;
        Map events = held.getEvents();
        outbox.getClass();
        // The captured held is left unmodified. A new Held pairs its calendars with the merged
        // map, and applyPendingToEvents receives $events first and held's event map second.
        CalendarCache.Held updatedHeld = new CalendarCache.Held(calendars, outbox.applyPendingToEvents(this.$events, events));
        String title = this.$title;
        companion.getClass();
        // open receives the merged snapshot, keys, name and title in that order, and its Opened is
        // the lambda's result.
        Opened opened = Opened.Companion.open(updatedHeld, this.$accountKeys, this.$name, title);
        return opened;
    }
}
