package app.calendar.sync;

public final class LoadAccountsContinuation extends U3.i_2 implements c4.e_2 {
    public final CalendarViewModel this$0;

    public LoadAccountsContinuation(CalendarViewModel calendarViewModel, S3.d_2 continuation) {
        super(2, continuation);
        this.this$0 = calendarViewModel;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        m4.z_2 coroutineScope = (m4.z_2) obj;
        return ((LoadAccountsContinuation) l((S3.d_2) obj2, coroutineScope)).p(N3.k_2.a);
    }

    /**
     * l discards its second argument; only this$0 and completion carry into the new instance.
     */
    @Override
    public final S3.d_2 l(S3.d_2 completion, Object obj) {
        return new LoadAccountsContinuation(this.this$0, completion);
    }

    /**
     * Loads secureStore in one step with no suspension point, so the load's result is returned
     * directly.
     */
    @Override
    public final Object p(Object obj) {
        T3.a_2 coroutineSingletons = T3.a_2.COROUTINE_SUSPENDED;
        x4.c0_2.k0(obj);
        return this.this$0.secureStore.load();
    }
}
