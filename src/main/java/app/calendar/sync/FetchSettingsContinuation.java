/*
 * Suspend lambda over a CoroutineScope that loads keys from the model's secureStore. invoke
 * creates a new instance tied to the same CalendarViewModel and the given completion, then runs
 * invokeSuspend with Unit.INSTANCE. The scope is cast but not kept, and no suspension point is
 * reached.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;

public final class FetchSettingsContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CalendarViewModel this$0;

    public FetchSettingsContinuation(CalendarViewModel calendarViewModel, Continuation continuation) {
        super(2, continuation);
        this.this$0 = calendarViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((FetchSettingsContinuation) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new FetchSettingsContinuation(this.this$0, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, so loadKeys is never called with a failure
        // pending.
        ResultKt.throwOnFailure(obj);
        return this.this$0.secureStore.loadKeys();
    }
}
