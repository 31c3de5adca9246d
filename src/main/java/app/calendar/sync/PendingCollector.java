package app.calendar.sync;

import java.util.ArrayList;

import O3.p_2;
import O3.r_2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import me.galvoza.calendar.core.Pending;
import app.recovery.Results;

/**
 * Coroutine body that collects the id of every waiting entry, in the order getAll returns them.
 */
public final class PendingCollector extends SuspendLambda implements Function2 {
    public final CalendarViewModel viewModel;

    public PendingCollector(final CalendarViewModel viewModel, final Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final CoroutineScope scope = (CoroutineScope)o;
        return ((PendingCollector)this.create(scope, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new PendingCollector(this.viewModel, continuation);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        Results.throwOnFailure(o);
        final Iterable iterable = this.viewModel.getWaiting().getAll();
        // The list capacity comes from r_2.S(iterable). An empty waiting set gives an empty list.
        final ArrayList list = new ArrayList(r_2.S(iterable));
        // Each element must be a Pending, or the loop throws ClassCastException.
        for (final Pending pending : (Iterable<Pending>)iterable) {
            list.add(pending.getId());
        }
        // Returns p_2.F0's result for the collected ids.
        return p_2.F0(list);
    }
}
