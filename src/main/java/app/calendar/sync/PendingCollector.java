package app.calendar.sync;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import me.galvoza.calendar.core.Pending;
import kotlin.ResultKt;

/**
 * Coroutine body that collects the id of every waiting entry, in the order pending returns them.
 */
public final class PendingCollector extends SuspendLambda implements Function2<Object, Object, Object> {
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
        ResultKt.throwOnFailure(o);
        final Iterable iterable = this.viewModel.getWaiting().pending();
        // The list capacity comes from collectionSizeOrDefault(iterable, 10). An empty waiting set gives an empty list.
        final ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        // Each element must be a Pending, or the loop throws ClassCastException.
        for (final Pending pending : (Iterable<Pending>)iterable) {
            list.add(pending.getId());
        }
        // Returns the collected ids as a set.
        return CollectionsKt.toSet(list);
    }
}
