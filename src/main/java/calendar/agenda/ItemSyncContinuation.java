package calendar.agenda;

import app.calendar.sync.CalendarViewModel;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved frame for saveItemChange: viewModel and scope keep its locals while suspended, and result
 * receives the value it resumes with.
 */
public final class ItemSyncContinuation extends ContinuationImpl {
    public AgendaSelectionState viewModel;
    public CalendarViewModel scope;
    public Object result;
    public int labelBits;

    public ItemSyncContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks a resumption, so saveItemChange continues from this frame
        // rather than starting afresh.
        this.labelBits |= Integer.MIN_VALUE;
        return AgendaEditorKt.saveItemChange(null, null, null, false, this);
    }
}
