package app.calendar.sync;

public final class WrapResultContinuation extends U3.c_2 {
    public Object result;
    public final CalendarViewModel this$0;
    public int label;

    public WrapResultContinuation(CalendarViewModel calendarViewModel, U3.c_2 continuation) {
        super(continuation);
        this.this$0 = calendarViewModel;
    }

    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object loadProfile = this.this$0.loadProfile(this);
        // COROUTINE_SUSPENDED is passed through unwrapped; any other loadProfile result is wrapped
        // in N3.g.
        return loadProfile == T3.a_2.COROUTINE_SUSPENDED ? loadProfile : new N3.g(loadProfile);
    }
}
