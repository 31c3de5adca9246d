package calendar.agenda;

import app.calendar.sync.CalendarViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import refresh.ResetState;
import kotlin.ResultKt;

/**
 * Coroutine body that resets the captured ResetState unless the controller is loading. It never
 * suspends.
 */
public final class ResetRunner extends SuspendLambda implements Function2 {
    public final CalendarViewModel controller;
    public final ResetState state;

    public ResetRunner(CalendarViewModel controller, ResetState state, Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        ResetRunner runner = (ResetRunner) create(scope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        runner.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy shares controller and state, so every launch resets the same ResetState object.
        return new ResetRunner(this.controller, this.state, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // While loading, offset and active keep their values; otherwise offset returns to 0 and
        // active to false.
        if (!this.controller.isLoading()) {
            ResetState s = this.state;
            s.offset.setFloatValue(0.0f);
            s.active.setValue(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }
}
