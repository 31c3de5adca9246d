/*
 * Suspension frame for the view model's scheduleBackgroundRefresh that holds only the resume
 * result and a progress label. On resume it calls scheduleBackgroundRefresh on the captured view
 * model with this frame.
 */
package app.calendar.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CalendarViewModel viewModel;

    public ResultContinuation(final CalendarViewModel viewModel, final ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // sign bit marks a resumed call
        label |= Integer.MIN_VALUE;
        return viewModel.scheduleBackgroundRefresh(this);
    }
}
