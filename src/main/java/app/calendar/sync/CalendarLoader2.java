/*
 * Coroutine body that selects a calendar by index. invoke takes a Number and a continuation,
 * builds a fresh copy through create, and runs it at once with Unit as the resume value. For
 * example, invoke(3, c) creates a loader with index 3 and returns
 * CalendarSelection.select(viewModel, 3).
 */
package app.calendar.sync;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

public final class CalendarLoader2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public int index;
    public final CalendarViewModel viewModel;

    public CalendarLoader2(final CalendarViewModel viewModel, final Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final int intValue = ((Number)o).intValue();
        // A non-Number first argument throws ClassCastException. A fractional Number is truncated
        // by intValue, so 2.9 selects index 2.
        return ((CalendarLoader2)this.create(intValue, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        final CalendarLoader2 calendarLoader2 = new CalendarLoader2(this.viewModel, continuation);
        calendarLoader2.index = ((Number)o).intValue();
        return calendarLoader2;
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the resume value is a failed Result, its exception is rethrown here and select is
        // never called.
        ResultKt.throwOnFailure(o);
        final int index = this.index;
        return CalendarSelection.select(this.viewModel, index);
    }
}
