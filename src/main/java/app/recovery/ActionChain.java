package app.recovery;

import java.util.List;

import app.calendar.sync.CalendarViewModel;

/**
 * Steps along a chain of fields, and index 11 counts as the last one.
 */
public final class ActionChain implements c4.a_2 {
    public final int index;
    public final boolean requireEnabled;
    public final CalendarViewModel viewModel;
    public final j0.d_2 dialogHost;
    public final c4.a_2 next;
    public final List steps;

    public ActionChain(int stage, boolean enabled, CalendarViewModel viewModel, j0.d_2 dialogHost, c4.a_2 next, List chosen) {
        index = stage;
        requireEnabled = enabled;
        this.viewModel = viewModel;
        this.dialogHost = dialogHost;
        this.next = next;
        steps = chosen;
    }

    @Override
    public final Object a() {
        List chosen = steps;
        int stage = index;
        // The last field submits; any other field hands focus to the following one.
        if (stage == 11) {
            CalendarViewModel viewModel = this.viewModel;
            // Submits only when requireEnabled is set and no load is running. Otherwise the last
            // field does nothing.
            if (requireEnabled && !viewModel.isLoading()) {
                j0.d_2.a(dialogHost);
                next.a();
            }
        } else {
            // Any failure here goes to WidgetComposables.failure instead of being thrown. That
            // includes an index past the end of steps.
            int nextStage = stage + 1;
            try {
                ((j0.j_2) chosen.get(nextStage)).a();
            } catch (Throwable t) {
                WidgetComposables.failure(t);
            }
        }
        return N3.k_2.a;
    }
}
