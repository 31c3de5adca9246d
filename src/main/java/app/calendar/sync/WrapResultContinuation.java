/*
 * Resumption state for loadProfile on the CalendarViewModel in this$0. On re-entry a
 * COROUTINE_SUSPENDED marker is passed up unchanged, so the caller suspends as well. Any other
 * value is wrapped in a new N3.g before it is returned.
 */
package app.calendar.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class WrapResultContinuation extends ContinuationImpl {
    public Object result;
    public final CalendarViewModel this$0;
    public int label;

    public WrapResultContinuation(CalendarViewModel calendarViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = calendarViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object loadProfile = this.this$0.loadProfile(this);
        return loadProfile == CoroutineSingletons.COROUTINE_SUSPENDED ? loadProfile : new N3.g(loadProfile);
    }
}
