/*
 * Runs as a coroutine body that wipes account data without suspending. invoke builds a fresh copy
 * bound to the same controller through create. It then runs invokeSuspend at once with Unit, which
 * clears the account data in the controller's secureStore.
 */
package app.calendar.sync;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;

/**
 * Task that clears account data in the controller's secure store. It never returns anything but
 * Unit.INSTANCE.
 */
public final class ClearReminders extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Captured view model, copied into each new instance by create.
     */
    public final CalendarViewModel controller;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The value that invokeSuspend returns is dropped here.
        Unit unit = Unit.INSTANCE;
        ((ClearReminders) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearReminders(this.controller, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons continuationImpl = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value is a failed Result, before any data is touched.
        ResultKt.throwOnFailure(obj);
        this.controller.secureStore.clearAccountData();
        return Unit.INSTANCE;
    }

    public ClearReminders(CalendarViewModel calendarViewModel, Continuation continuation) {
        super(2, continuation);
        this.controller = calendarViewModel;
    }
}
