package app.calendar.ui3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToggleFlagAction implements Function0 {
    public final int $r8$classId;
    public final j0.d_2 $viewModel;
    public final T.W_2 $showScopeSheet$delegate;


    public ToggleFlagAction(j0.d_2 datePickerState, T.W_2 mutableState, int i) {
        this.$r8$classId = i;
        this.$viewModel = datePickerState;
        this.$showScopeSheet$delegate = mutableState;
    }

    @Override
    public final Object invoke() {
        // j0.d_2.a runs before the flag changes in every variant.
        switch ($r8$classId) {
            // Ids 0 and 1 always set the flag to TRUE, so repeated calls leave it TRUE.
            case 0:
                j0.d_2.a(this.$viewModel);
                this.$showScopeSheet$delegate.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 1:
                j0.d_2.a(this.$viewModel);
                this.$showScopeSheet$delegate.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            default:
                j0.d_2.a(this.$viewModel);
                T.W_2 mutableState = this.$showScopeSheet$delegate;
                // Any other id flips the current value; a null value throws on unboxing.
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return Unit.INSTANCE;
        }
    }
}
