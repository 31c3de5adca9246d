package app.calendar.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension frame for requestEmailCode on the captured view model.
 */
public final class HolidaysContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CalendarViewModel viewModel;

    public HolidaysContinuation(final CalendarViewModel viewModel, final ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // Resuming re-enters that method with this frame.
        return this.viewModel.requestEmailCode(this);
    }
}
