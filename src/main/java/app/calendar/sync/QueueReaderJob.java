/*
 * Coroutine body that returns the result of the view model's calendarCache.load(). invoke makes a
 * fresh copy through create and runs it at once with Unit as the resume value, so each call
 * reloads.
 */
package app.calendar.sync;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class QueueReaderJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CalendarViewModel viewModel;

    public QueueReaderJob(final CalendarViewModel viewModel, final Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final CoroutineScope scope = (CoroutineScope)o;
        return ((QueueReaderJob)this.create(scope, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        // Only the view model carries over to the new job; the scope passed to create is ignored.
        return new QueueReaderJob(this.viewModel, continuation);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value rethrows here, before load is called.
        ResultKt.throwOnFailure(o);
        return this.viewModel.calendarCache.load();
    }
}
