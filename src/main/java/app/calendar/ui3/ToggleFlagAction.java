/*
 * Callback that clears focus without forcing it and then updates a boolean MutableState. Ids 0 and
 * 1 always set the state to true, and any other id flips it.
 */
package app.calendar.ui3;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToggleFlagAction implements Function0 {
    public final int $r8$classId;
    public final FocusManager $viewModel;
    public final MutableState $showScopeSheet$delegate;


    public ToggleFlagAction(FocusManager datePickerState, MutableState mutableState, int i) {
        this.$r8$classId = i;
        this.$viewModel = datePickerState;
        this.$showScopeSheet$delegate = mutableState;
    }

    @Override
    public final Object invoke() {
        switch ($r8$classId) {
            case 0:
                // clearFocus(false) runs before the state change in every branch.
                this.$viewModel.clearFocus(false);
                this.$showScopeSheet$delegate.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 1:
                this.$viewModel.clearFocus(false);
                this.$showScopeSheet$delegate.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            default:
                this.$viewModel.clearFocus(false);
                MutableState mutableState = this.$showScopeSheet$delegate;
                // Reads the current value and stores its negation, so false becomes true and true
                // becomes false. The state must hold a non-null Boolean here, because the value is
                // unboxed.
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return Unit.INSTANCE;
        }
    }
}
