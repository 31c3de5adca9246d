/*
 * Continuation state for the suspend function AgendaMonthScreen.scrollToPage. It holds the list
 * state, a saved index and the resume label across suspension.
 */
package app.calendar;

import androidx.compose.foundation.lazy.LazyListState;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendInvokeContinuation extends ContinuationImpl {
    public Object result;
    public LazyListState state;
    public int savedIndex;
    public int label;

    public SuspendInvokeContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the call as a resumption before re-entering the suspend function
        this.label |= Integer.MIN_VALUE;
        // Stores the result before re-entering scrollToPage with this object as its continuation.
        return AgendaMonthScreen.scrollToPage(null, 0, 0, this);
    }
}
