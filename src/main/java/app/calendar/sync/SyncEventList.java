/*
 * Reads the address from the controller's secureStore as a coroutine body. invoke clones the task
 * through create and runs invokeSuspend. Because nothing suspends, invoke returns the value of
 * getAddress directly.
 */
package app.calendar.sync;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;

public final class SyncEventList extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Copied into each clone made by create.
     */
    public final CalendarViewModel controller;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj2 is the continuation and obj the CoroutineScope. l ignores the latter.
        return ((SyncEventList) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SyncEventList(this.controller, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons continuationImpl = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before the store is read.
        ResultKt.throwOnFailure(obj);
        return this.controller.secureStore.getAddress();
    }

    public SyncEventList(CalendarViewModel calendarViewModel, Continuation continuation) {
        // Arity 2 for the scope and continuation passed to invoke.
        super(2, continuation);
        this.controller = calendarViewModel;
    }
}
