/*
 * Two-argument suspend predicate that reports whether an AccountState is anything other than
 * STARTING. invoke casts its first argument to AccountState, and create builds a new instance
 * holding it in state. invokeSuspend then compares it without suspending and returns a boxed
 * Boolean. A first argument of another type fails at the cast.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;

public final class ActiveStateCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object state;

    public ActiveStateCheck(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ActiveStateCheck) create((AccountState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        ActiveStateCheck activeStateCheck = new ActiveStateCheck(2, completion);
        activeStateCheck.state = obj;
        return activeStateCheck;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        return ((AccountState) this.state) != AccountState.STARTING;
    }
}
