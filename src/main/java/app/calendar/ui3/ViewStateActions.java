/*
 * No-argument callback on a CalendarViewModel: variant 0 calls updateSyncState with
 * AlertsSection.instance, and any other variant calls setErrorMessage with null.
 */
package app.calendar.ui3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.calendar.sync.AlertsSection;
import app.calendar.sync.CalendarViewModel;

public final class ViewStateActions implements Function0 {
    public final CalendarViewModel viewModel;

    public final int variant;

    public ViewStateActions(CalendarViewModel viewModel, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
    }

    @Override // c4.a_2
    public final Object invoke() {
        // Each invocation makes exactly one view-model call and then returns Unit.
        switch (this.variant) {
            case 0:
                this.viewModel.updateSyncState(AlertsSection.instance);
                return Unit.INSTANCE;
            default:
                this.viewModel.setErrorMessage(null);
                return Unit.INSTANCE;
        }
    }
}
