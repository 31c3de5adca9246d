/*
 * Marks the app widget state as signed out. invoke rebuilds the task with create and runs
 * invokeSuspend, which calls WidgetStore.setSignedOut with the controller's application and true.
 * Nothing in the secure store is touched, and invoke always returns Unit.
 */
package app.calendar.sync;

import app.calendar.ui.WidgetStore;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;

public final class ResetSecureStoreTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Used only for its application context.
     */
    public final CalendarViewModel controller;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        ((ResetSecureStoreTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResetSecureStoreTask(this.controller, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons continuationImpl = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume value before the widget flag is written.
        ResultKt.throwOnFailure(obj);
        WidgetStore widgetStore = WidgetStore.INSTANCE;
        WidgetStore.setSignedOut(this.controller.getApplication(), true);
        return Unit.INSTANCE;
    }

    public ResetSecureStoreTask(CalendarViewModel calendarViewModel, Continuation continuation) {
        // Arity 2 matches the scope and continuation that invoke takes.
        super(2, continuation);
        this.controller = calendarViewModel;
    }
}
