package app.recovery;

import java.util.List;

import app.calendar.sync.CalendarViewModel;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Steps along a chain of fields, and index 11 counts as the last one.
 */
public final class ActionChain implements Function0 {
    public final int index;
    public final boolean requireEnabled;
    public final CalendarViewModel viewModel;
    public final FocusManager dialogHost;
    public final Function0 next;
    public final List steps;

    public ActionChain(int stage, boolean enabled, CalendarViewModel viewModel, FocusManager dialogHost, Function0 next, List chosen) {
        index = stage;
        requireEnabled = enabled;
        this.viewModel = viewModel;
        this.dialogHost = dialogHost;
        this.next = next;
        steps = chosen;
    }

    @Override
    public final Object invoke() {
        List chosen = steps;
        int stage = index;
        // The last field submits; any other field hands focus to the following one.
        if (stage == 11) {
            CalendarViewModel viewModel = this.viewModel;
            // Submits only when requireEnabled is set and no load is running. Otherwise the last
            // field does nothing.
            if (requireEnabled && !viewModel.isLoading()) {
                dialogHost.clearFocus(false);
                next.invoke();
            }
        } else {
            // Any failure here goes to ResultKt.createFailure instead of being thrown. That
            // includes an index past the end of steps.
            int nextStage = stage + 1;
            try {
                ((FocusRequester) chosen.get(nextStage)).requestFocus();
            } catch (Throwable t) {
                ResultKt.createFailure(t);
            }
        }
        return Unit.INSTANCE;
    }
}
