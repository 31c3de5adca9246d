/*
 * Suspend predicate over a List, true when the list has at least one element. invoke casts the
 * first argument, create puts it into items on a fresh instance, and invokeSuspend checks it
 * without suspending.
 */
package app.calendar.sync;

import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;

public final class HasPendingCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object items;

    public HasPendingCheck(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((HasPendingCheck) create((List) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        HasPendingCheck hasPendingCheck = new HasPendingCheck(2, completion);
        hasPendingCheck.items = obj;
        return hasPendingCheck;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Zero elements yields false; any positive size yields true.
        return !((List) this.items).isEmpty();
    }
}
