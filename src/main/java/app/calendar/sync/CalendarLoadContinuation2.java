/*
 * Holds EventSync.putEvent's view model, two strings, opened calendar, last result and progress
 * label across a suspension, and resumes by calling putEvent again with this frame.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import me.galvoza.calendar.core.OpenedCalendar;

public final class CalendarLoadContinuation2 extends ContinuationImpl {
    public CalendarViewModel viewModel;
    public String firstValue;
    public String secondValue;
    public OpenedCalendar calendar;
    public Object result;
    public int label;

    public CalendarLoadContinuation2(final Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // sign bit marks a resumed call
        label |= Integer.MIN_VALUE;
        // Every value argument is null; the only state passed into putEvent here is this frame
        // with its stored fields.
        return EventSync.putEvent((CalendarViewModel)null, null, null, null, null, null, this);
    }
}
