package app.calendar.ui3;

import app.calendar.sync.AlertsSection;
import app.calendar.sync.CalendarViewModel;

public final class ViewStateActions implements c4.a_2 {
    public final CalendarViewModel viewModel;

    public final int variant;

    public ViewStateActions(CalendarViewModel viewModel, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
    }

    @Override // c4.a_2
    public final Object a() {
        // Variant 0 moves the sync state to AlertsSection. Any other value clears the error
        // message by setting it to null.
        switch (this.variant) {
            case 0:
                this.viewModel.updateSyncState(AlertsSection.INSTANCE);
                return N3.k_2.a;
            default:
                this.viewModel.setErrorMessage(null);
                return N3.k_2.a;
        }
    }
}
