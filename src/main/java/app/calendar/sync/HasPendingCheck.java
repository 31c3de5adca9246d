package app.calendar.sync;

import java.util.List;

public final class HasPendingCheck extends U3.i_2 implements c4.e_2 {
    public Object items;

    public HasPendingCheck(int i, S3.d_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        return ((HasPendingCheck) l((S3.d_2) obj2, (List) obj)).p(N3.k_2.a);
    }

    /**
     * Each call creates a new instance that holds its own list.
     */
    @Override
    public final S3.d_2 l(S3.d_2 completion, Object obj) {
        HasPendingCheck hasPendingCheck = new HasPendingCheck(2, completion);
        hasPendingCheck.items = obj;
        return hasPendingCheck;
    }

    /**
     * True only for a non-empty list; a null list throws NullPointerException here instead of
     * returning false.
     */
    @Override
    public final Object p(Object obj) {
        T3.a_2 coroutineSingletons = T3.a_2.COROUTINE_SUSPENDED;
        x4.c0_2.k0(obj);
        return !((List) this.items).isEmpty();
    }
}
