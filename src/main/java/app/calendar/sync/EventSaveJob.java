/*
 * Coroutine body that seals a JSON event payload for an opened calendar with the account's sent
 * key, and returns whatever EventWriter.sealEvent returns. The payload, calendar and keys are
 * fixed at construction and passed by reference to every copy that create makes.
 */
package app.calendar.sync;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import me.galvoza.calendar.core.AccountKeys;
import me.galvoza.calendar.core.EventWriter;
import me.galvoza.calendar.core.OpenedCalendar;
import kotlin.ResultKt;
import com.google.gson.JsonObject;

public final class EventSaveJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final JsonObject payload;
    public final OpenedCalendar calendar;
    public final AccountKeys keys;

    public EventSaveJob(final JsonObject payload, final OpenedCalendar calendar, final AccountKeys keys, final Continuation continuation) {
        super(2, continuation);
        this.payload = payload;
        this.calendar = calendar;
        this.keys = keys;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final CoroutineScope scope = (CoroutineScope)o;
        // Each call builds a new job through create and runs its body at once with Unit as the
        // resume value. The scope argument is cast but not kept.
        return ((EventSaveJob)this.create(scope, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new EventSaveJob(this.payload, this.calendar, this.keys, continuation);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(o);
        // getSentKey is read when the body runs, not when the job is built, so the key used is
        // whichever one the AccountKeys object holds at that moment.
        return EventWriter.INSTANCE.sealEvent(this.payload, this.calendar, this.keys.getSentKey());
    }
}
