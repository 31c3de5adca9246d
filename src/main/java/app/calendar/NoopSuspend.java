/*
 * Suspending lambda whose body only checks its resume value and returns Unit.INSTANCE, doing no
 * other work.
 */
package app.calendar;

import app.recovery.WidgetComposables;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

public final class NoopSuspend extends SuspendLambda implements Function2 {
    @Override
    public final Object invoke(Object listObj, Object completionObj) {
        // The first argument must be an app.core.C_2 or the cast throws; after that it is not
        // used, because create ignores the receiver.
        app.core.C_2 state = (app.core.C_2) listObj;
        NoopSuspend job = (NoopSuspend) create(state, (Continuation) completionObj);
        Unit result = Unit.INSTANCE;
        // Runs the body at once on a fresh copy and returns Unit without waiting, which works
        // because the body never suspends.
        job.invokeSuspend(result);
        return result;
    }

    @Override
    public final Continuation create(Object receiver, Continuation completion) {
        return new NoopSuspend(2, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result is rethrown here before Unit is returned.
        ResultKt.throwOnFailure(result);
        return Unit.INSTANCE;
    }

    public NoopSuspend(int arity, Continuation completion) {
        super(arity, completion);
    }
}
