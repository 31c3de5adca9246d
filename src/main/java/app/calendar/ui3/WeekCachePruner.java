/*
 * Suspending task that trims a collection of days to those still present in the captured
 * WeekInsights. invoke builds a fresh copy through l with the given continuation and runs p on it.
 * The shared retainedDays collection is therefore what carries the result back to the caller.
 */
package app.calendar.ui3;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;

import app.recovery.WidgetComposables;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import me.galvoza.calendar.core.WeekInsights;

public final class WeekCachePruner extends U3.i_2 implements Function2 {
    public final d0.u_2 retainedDays;
    public final WeekInsights insights;

    public WeekCachePruner(d0.u_2 set, WeekInsights weekInsights, Continuation continuation) {
        super(2, continuation);
        this.retainedDays = set;
        this.insights = weekInsights;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final WeekCachePruner weekCachePruner = (WeekCachePruner) l((Continuation) obj2, (CoroutineScope) obj);
        final Unit unit = Unit.INSTANCE;
        weekCachePruner.p(unit);
        return unit;
    }

    @Override
    public final Continuation l(Continuation continuation, Object obj) {
        return new WeekCachePruner(this.retainedDays, this.insights, continuation);
    }

    @Override
    public final Object p(Object obj) {
        final CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The incoming result is passed to WidgetComposables.throwUnchecked before any other work
        // is done.
        WidgetComposables.throwUnchecked(obj);
        final Iterable iterable = this.insights.getFocusBlocksLeft();
        // Takes the g value of each N3.e_2 from getFocusBlocksLeft as an Instant, keeping their
        // order, into a list sized by O3.r_2.S of that iterable.
        final ArrayList days = new ArrayList(O3.r_2.S(iterable));
        for (final N3.e_2 pair : (Iterable<N3.e_2>) iterable) {
            days.add((Instant) pair.g);
        }
        // The collected instants go through O3.p_2.F0 and then to retainAll, which changes
        // retainedDays in place rather than returning a new collection.
        this.retainedDays.retainAll((Collection) O3.p_2.F0(days));
        return Unit.INSTANCE;
    }
}
