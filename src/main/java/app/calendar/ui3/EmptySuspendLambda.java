/*
 * Two-argument suspend lambda whose body only passes its resume value to
 * WidgetComposables.throwUnchecked and then returns Unit. It performs no suspension, and its first
 * argument is used for nothing beyond a cast.
 */
package app.calendar.ui3;

import suspending.ContinuationImpl;
import functions.SuspendFunction2;
import base.Unit;
import coroutines.Continuation;
import intrinsics.CoroutineSingletons;
import app.core.UiState;
import app.recovery.WidgetComposables;

public final class EmptySuspendLambda extends ContinuationImpl implements SuspendFunction2 {

    public EmptySuspendLambda(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a UiState, or the cast throws before any work. Each call
        // builds a fresh instance through create and runs its body at once.
        return ((EmptySuspendLambda) create((Continuation) obj2, (UiState) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        // Ignores the value and keeps only the continuation; 2 is the lambda's arity.
        return new EmptySuspendLambda(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        WidgetComposables.throwUnchecked(obj);
        return Unit.INSTANCE;
    }
}
