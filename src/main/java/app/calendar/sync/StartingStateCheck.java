/*
 * Suspend predicate over an AccountState that is true for every state except STARTING. invoke
 * casts the first argument, create stores it in state on a new instance, and invokeSuspend
 * compares it against STARTING without suspending. It returns a boxed Boolean, and a first
 * argument that is not an AccountState fails at the cast.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;

public final class StartingStateCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object state;

    public StartingStateCheck(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StartingStateCheck) create((AccountState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        StartingStateCheck startingStateCheck = new StartingStateCheck(2, completion);
        startingStateCheck.state = obj;
        return startingStateCheck;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        return ((AccountState) this.state) != AccountState.STARTING;
    }
}
