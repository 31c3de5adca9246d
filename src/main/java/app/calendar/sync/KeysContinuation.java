package app.calendar.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import me.galvoza.calendar.core.AccountKeys;

/**
 * Suspension frame for applyRegion. The keys field holds the AccountKeys across suspension.
 */
public final class KeysContinuation extends ContinuationImpl {
    public AccountKeys keys;
    public Object result;
    public int label;
    public final CalendarViewModel viewModel;

    public KeysContinuation(final CalendarViewModel viewModel, final ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // sign bit marks a resumed call
        label |= Integer.MIN_VALUE;
        // Both arguments are null on re-entry, so the needed values must already be stored in this
        // frame.
        return this.viewModel.applyRegion(null, null, this);
    }
}
