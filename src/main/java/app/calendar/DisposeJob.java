package app.calendar;

import androidx.compose.ui.focus.FocusRequester;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

/**
 * Suspending job that calls the captured callback's a() only when isOpen is false. A Throwable
 * from that call goes to ResultKt.createFailure and is not rethrown.
 */
public final class DisposeJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean isOpen;
    public final FocusRequester callback;
    public Object receiver;

    public DisposeJob(boolean z, FocusRequester focusRequester, Continuation completion) {
        super(2, completion);
        this.isOpen = z;
        this.callback = focusRequester;
    }

    @Override
    public final Object invoke(Object scopeObj, Object completionObj) {
        CoroutineScope scope = (CoroutineScope) scopeObj;
        // j builds a fresh copy through l and runs it at once with Unit.INSTANCE as its result.
        DisposeJob job = (DisposeJob) create(scope, (Continuation) completionObj);
        Unit result = Unit.INSTANCE;
        job.invokeSuspend(result);
        return result;
    }

    @Override
    public final Continuation create(Object receiver, Continuation completion) {
        DisposeJob job = new DisposeJob(this.isOpen, this.callback, completion);
        // p casts receiver to CoroutineScope, so l must be given a value of that type.
        job.receiver = receiver;
        return job;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        CoroutineScope scope = (CoroutineScope) this.receiver;
        if (!this.isOpen) {
            FocusRequester requester = this.callback;
            try {
                requester.requestFocus();
            } catch (Throwable e) {
                ResultKt.createFailure(e);
            }
        }
        return Unit.INSTANCE;
    }
}
