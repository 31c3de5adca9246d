/*
 * Holds the suspended state of CalendarWidget.provideGlance so the call can resume. invokeSuspend
 * records the resumption result, sets the top bit of the label to mark a resumption, and calls
 * provideGlance again with this continuation.
 */
package app.calendar.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TickContinuation extends ContinuationImpl {
    public int label;
    /**
     * Despite its name, this field holds the CalendarWidget whose provideGlance is being resumed.
     */
    public final CalendarWidget repository;
    public Object result;

    public TickContinuation(CalendarWidget syncRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = syncRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Must come before the call so provideGlance sees the marked label when it inspects this
        // continuation.
        this.label |= Integer.MIN_VALUE;
        // Passes back whatever provideGlance returns, a result or the suspension marker.
        return this.repository.provideGlance(null, null, this);
    }
}
