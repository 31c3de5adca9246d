/*
 * Decrypts events as a coroutine body. invoke clones the task with create, keeping the captured
 * list and calendar, then runs invokeSuspend. That body hands both to CalendarLoader.decryptEvents
 * and returns its result unchanged. Since nothing suspends, the decrypted value comes back from
 * invoke directly.
 */
package app.calendar.sync;

import java.util.List;

import kotlin.ResultKt;
import me.galvoza.calendar.core.CalendarLoader;
import me.galvoza.calendar.core.OpenedCalendar;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;

public final class LoadCalendarsTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Raw List passed straight to decryptEvents; no element type is checked here.
     */
    public final List calendars;
    public final OpenedCalendar calendar;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadCalendarsTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadCalendarsTask(this.calendars, this.calendar, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons continuationImpl = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Dereferences the singleton, so a null INSTANCE fails here with NullPointerException.
        CalendarLoader.INSTANCE.getClass();
        List calendars = this.calendars;
        return CalendarLoader.INSTANCE.decryptEvents(calendars, calendar);
    }

    public LoadCalendarsTask(List list, OpenedCalendar openedCalendar, Continuation continuation) {
        super(2, continuation);
        this.calendars = list;
        this.calendar = openedCalendar;
    }
}
