/*
 * Seals an event as a coroutine body. invoke clones the task via create, keeping the event object,
 * calendar and keys, then runs invokeSuspend. That body fetches the sent key bytes and returns the
 * value of EventWriter.sealEvent unchanged. Nothing suspends, so invoke yields that value
 * directly.
 */
package app.calendar.sync;

import kotlin.ResultKt;
import me.galvoza.calendar.core.AccountKeys;
import me.galvoza.calendar.core.EventWriter;
import me.galvoza.calendar.core.OpenedCalendar;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import com.google.gson.JsonObject;

/**
 * Task that passes the captured JsonObject value and calendar to EventWriter.sealEvent with the
 * account's sent key, and returns the result.
 */
public final class WriteEventsTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the JsonObject given as the constructor's first parameter.
     */
    public final JsonObject account;
    public final OpenedCalendar calendar;
    /**
     * Read when the body runs, so the key used is whatever getSentKey gives at that moment.
     */
    public final AccountKeys keys;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((WriteEventsTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new WriteEventsTask(this.account, this.calendar, this.keys, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons continuationImpl = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Dereferences the singleton, so a null INSTANCE fails before the key is fetched.
        EventWriter.INSTANCE.getClass();
        byte[] bytes = keys.getSentKey();
        return EventWriter.INSTANCE.sealEvent(account, calendar, bytes);
    }

    public WriteEventsTask(JsonObject event, OpenedCalendar openedCalendar, AccountKeys accountKeys, Continuation continuation) {
        super(2, continuation);
        this.account = event;
        this.calendar = openedCalendar;
        this.keys = accountKeys;
    }
}
