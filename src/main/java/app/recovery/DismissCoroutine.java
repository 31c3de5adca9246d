/*
 * Coroutine body that calls $onDone.a() every time it runs, with no condition. Unlike the other
 * coroutine classes here, l drops the scope argument, and p lets any exception from $onDone
 * propagate out.
 */
package app.recovery;

public final class DismissCoroutine extends U3.i_2 implements c4.e_2 {
    public final j0.j_2 $onDone;

    public DismissCoroutine(j0.j_2 onDone, S3.d_2 continuation) {
        super(2, continuation);
        this.$onDone = onDone;
    }

    @Override
    public final Object j(Object scopeArg, Object continuationArg) {
        DismissCoroutine dismissCoroutine = (DismissCoroutine) l((S3.d_2) continuationArg, (m4.z_2) scopeArg);
        N3.k_2 unit = N3.k_2.a;
        dismissCoroutine.p(unit);
        return unit;
    }

    @Override
    public final S3.d_2 l(S3.d_2 continuation, Object scopeArg) {
        // The scope argument is ignored because p never reads a scope.
        return new DismissCoroutine(this.$onDone, continuation);
    }

    @Override
    public final Object p(Object result) {
        // coroutineSingletons is read but unused; p never suspends and always returns N3.k_2.a.
        T3.a_2 coroutineSingletons = T3.a_2.COROUTINE_SUSPENDED;
        WidgetComposables.throwUnchecked(result);
        this.$onDone.a();
        return N3.k_2.a;
    }
}
