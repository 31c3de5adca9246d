/*
 * Suspension frame for CalendarViewModel.loadAgenda. It keeps two lists, a collected ArrayList,
 * the resume result and a progress label across a suspension, and resumes by calling loadAgenda
 * with itself.
 */
package app.calendar.sync;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PendingListContinuation extends ContinuationImpl {
    public List current;
    public List previous;
    public ArrayList collected;
    public Object result;
    public int label;
    /**
     * Set once in the constructor; resumption always goes through this view model's loadAgenda.
     */
    public final CalendarViewModel viewModel;

    public PendingListContinuation(final CalendarViewModel viewModel, final ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // sign bit marks a resumed call
        label |= Integer.MIN_VALUE;
        return viewModel.loadAgenda(this);
    }
}
