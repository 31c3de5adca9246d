/*
 * Resumption state for runGuarded on the CalendarViewModel in this$0. invokeSuspend saves the
 * resumed value in result, sets label's sign bit and re-enters runGuarded with a null argument.
 */
package app.calendar.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
    public final CalendarViewModel this$0;
    public Object result;
    public int label;

    public LoadContinuation(CalendarViewModel calendarViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = calendarViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.runGuarded(null, this);
    }
}
