package calendar.agenda;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

/**
 * Coroutine body that clears the controller once launched. It has no suspension point and finishes
 * within one invokeSuspend call.
 */
public final class RefreshRunner extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AgendaSelectionState controller;

    public RefreshRunner(AgendaSelectionState controller, Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        // Each invoke makes a fresh copy bound to the given continuation, so one instance can be
        // launched repeatedly.
        RefreshRunner runner = (RefreshRunner) create(scope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        runner.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RefreshRunner(this.controller, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        this.controller.clear();
        return Unit.INSTANCE;
    }
}
