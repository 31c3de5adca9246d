/*
 * Resumption state for CalendarActions.saveAgendaItem, keeping an ids list and the model across
 * suspension. invokeSuspend stores the resumed value, sets label's sign bit and re-enters
 * saveAgendaItem with null arguments and false.
 */
package app.calendar.sync;

import java.util.ArrayList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProcessListContinuation extends ContinuationImpl {
    public ArrayList ids;
    public Object result;
    public int label;
    public CalendarViewModel viewModel;

    public ProcessListContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CalendarActions.saveAgendaItem(null, null, null, false, this);
    }
}
