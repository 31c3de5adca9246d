/*
 * Queues a sign-out record. invoke rebuilds the task through create with the same controller,
 * account name and token. invokeSuspend then wraps the controller's secureStore in a new
 * PendingSignOuts and adds one entry. invoke always returns Unit, dropping whatever invokeSuspend
 * gives.
 */
package app.calendar.sync;

import kotlin.ResultKt;
import me.galvoza.calendar.data.PendingSignOuts;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;

public final class PendingSignOutSyncTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CalendarViewModel controller;
    /**
     * Passed to add as given; null is not rejected here.
     */
    public final String accountName;
    public final String token;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        ((PendingSignOutSyncTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PendingSignOutSyncTask(this.controller, this.accountName, this.token, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons continuationImpl = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // A new wrapper is made on every run; the store it wraps is the controller's same
        // secureStore each time.
        PendingSignOuts pendingSignOuts = new PendingSignOuts(controller.secureStore);
        // The account id is read from the controller when the body runs, not captured at
        // construction.
        pendingSignOuts.add(this.controller.getAccountId(), this.accountName, this.token);
        return Unit.INSTANCE;
    }

    public PendingSignOutSyncTask(CalendarViewModel calendarViewModel, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.controller = calendarViewModel;
        this.accountName = str;
        this.token = str2;
    }
}
