package calendar.agenda;

import app.calendar.sync.CalendarViewModel;
import app.calendar.ui2.CalendarComposables;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

/**
 * Coroutine body that calls detachSiblings on the controller. It has no suspension point and
 * completes in one invokeSuspend call.
 */
public final class SyncRunner extends SuspendLambda implements Function2 {
    public final CalendarViewModel controller;

    public SyncRunner(CalendarViewModel controller, Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        // Each invoke creates a new runner bound to the given continuation, so the same instance
        // can be launched again.
        SyncRunner runner = (SyncRunner) create((Continuation) obj2, scope);
        Unit unit = Unit.INSTANCE;
        runner.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new SyncRunner(this.controller, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Runs on every launch with the controller captured at construction.
        CalendarComposables.detachSiblings(this.controller);
        return Unit.INSTANCE;
    }
}
