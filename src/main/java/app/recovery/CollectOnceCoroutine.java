/*
 * Coroutine body that runs $onDone once if $enabled was true when the object was built. j asks l
 * for a fresh instance bound to the given continuation and scope, then runs p on it with N3.k_2.a.
 * p hands the incoming result to WidgetComposables.throwUnchecked before doing anything else.
 */
package app.recovery;

public final class CollectOnceCoroutine extends U3.i_2 implements c4.e_2 {
    public Object scope;
    public final boolean $enabled;
    public final j0.j_2 $onDone;

    public CollectOnceCoroutine(boolean enabled, j0.j_2 onDone, S3.d_2 continuation) {
        super(2, continuation);
        this.$enabled = enabled;
        this.$onDone = onDone;
    }

    @Override
    public final Object j(Object scopeArg, Object continuationArg) {
        CollectOnceCoroutine collectOnceCoroutine = (CollectOnceCoroutine) l((S3.d_2) continuationArg, (m4.z_2) scopeArg);
        N3.k_2 unit = N3.k_2.a;
        collectOnceCoroutine.p(unit);
        return unit;
    }

    @Override
    public final S3.d_2 l(S3.d_2 continuation, Object scopeArg) {
        // Each call builds a new instance, so the scope stored for one run never leaks into
        // another.
        CollectOnceCoroutine collectOnceCoroutine = new CollectOnceCoroutine(this.$enabled, this.$onDone, continuation);
        collectOnceCoroutine.scope = scopeArg;
        return collectOnceCoroutine;
    }

    @Override
    public final Object p(Object result) {
        T3.a_2 coroutineSingletons = T3.a_2.COROUTINE_SUSPENDED;
        WidgetComposables.throwUnchecked(result);
        m4.z_2 coroutineScope = (m4.z_2) this.scope;
        if (this.$enabled) {
            j0.j_2 onDone = this.$onDone;
            try {
                onDone.a();
            } catch (Throwable th) {
                WidgetComposables.failure(th);
            }
        }
        return N3.k_2.a;
    }
}
