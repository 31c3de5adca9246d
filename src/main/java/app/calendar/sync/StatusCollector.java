/*
 * Pairs an activity with a view model so that a scope can run the theme step as a two-argument
 * function. invoke builds a fresh copy through create, runs its body once, and returns Unit
 * whatever the body returns.
 */
package app.calendar.sync;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import me.galvoza.calendar.MainActivity;
import kotlin.ResultKt;

/**
 * Coroutine body that passes the view model's current theme value to the activity's
 * applyThemeMode. It reads the value once per run and does not observe later changes.
 */
public final class StatusCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final CalendarViewModel viewModel;

    public StatusCollector(final MainActivity activity, final CalendarViewModel viewModel, final Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final CoroutineScope scope = (CoroutineScope)o;
        // create keeps only the activity and the view model; the scope argument is cast but not
        // stored.
        final StatusCollector collector = (StatusCollector)this.create(scope, (Continuation) o2);
        final Unit unit = Unit.INSTANCE;
        collector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new StatusCollector(this.activity, this.viewModel, continuation);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value rethrows here, so neither getTheme nor applyThemeMode is called.
        ResultKt.throwOnFailure(o);
        // The value goes to the activity exactly as getTheme returns it, with no null check here.
        final String value = this.viewModel.getTheme();
        this.activity.applyThemeMode(value);
        return Unit.INSTANCE;
    }
}
