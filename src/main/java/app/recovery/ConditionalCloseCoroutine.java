/*
 * Coroutine body that calls $onDone once if the state object reads true at the moment p runs, not
 * when the object was built. j gets a fresh instance from l for the given scope and continuation
 * and runs p with N3.k_2.a; p first passes its result to WidgetComposables.throwUnchecked.
 */
package app.recovery;

public final class ConditionalCloseCoroutine extends U3.i_2 implements c4.e_2 {
    public Object scope;
    public final T.W_2 $enabledState;
    public final j0.j_2 $onDone;

    public ConditionalCloseCoroutine(T.W_2 enabledState, j0.j_2 onDone, S3.d_2 continuation) {
        super(2, continuation);
        this.$enabledState = enabledState;
        this.$onDone = onDone;
    }

    @Override
    public final Object j(Object scopeArg, Object continuationArg) {
        ConditionalCloseCoroutine conditionalCloseCoroutine = (ConditionalCloseCoroutine) l((S3.d_2) continuationArg, (m4.z_2) scopeArg);
        N3.k_2 unit = N3.k_2.a;
        conditionalCloseCoroutine.p(unit);
        return unit;
    }

    @Override
    public final S3.d_2 l(S3.d_2 continuation, Object scopeArg) {
        // The state object itself is shared with the new instance, so later changes to it are seen
        // by the copy.
        ConditionalCloseCoroutine conditionalCloseCoroutine = new ConditionalCloseCoroutine(this.$enabledState, this.$onDone, continuation);
        conditionalCloseCoroutine.scope = scopeArg;
        return conditionalCloseCoroutine;
    }

    @Override
    public final Object p(Object result) {
        T3.a_2 coroutineSingletons = T3.a_2.COROUTINE_SUSPENDED;
        WidgetComposables.throwUnchecked(result);
        m4.z_2 coroutineScope = (m4.z_2) this.scope;
        // The cast and unboxing throw if the state holds null or a non-Boolean, before onDone is
        // reached.
        if ((Boolean) this.$enabledState.getValue()) {
            j0.j_2 onDone = this.$onDone;
            try {
                onDone.a();
            } catch (Throwable th) {
                // Any Throwable from onDone goes to WidgetComposables.failure and p still returns
                // N3.k_2.a.
                WidgetComposables.failure(th);
            }
        }
        return N3.k_2.a;
    }
}
