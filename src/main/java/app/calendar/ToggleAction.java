package app.calendar;

import app.calendar.sync.CalendarViewModel;

/**
 * Kind 0 requires target to be a CalendarViewModel. Every other kind requires a
 * FlingScrollConnection; a mismatch throws ClassCastException.
 */
public final class ToggleAction implements c4.a_2 {
    public final int kind;
    public final boolean enabled;
    public final Object target;

    public ToggleAction(int i, Object obj, boolean z) {
        this.kind = i;
        this.enabled = z;
        this.target = obj;
    }

    @Override
    public final Object a() {
        N3.k_2 unit = N3.k_2.a;
        switch (this.kind) {
            case 0:
                CalendarViewModel viewModel = (CalendarViewModel) this.target;
                // When enabled, tutorialShown is flipped. Otherwise setDetailsOpen(true) is
                // called.
                if (this.enabled) {
                    T.e0_2 shownState = viewModel.tutorialShown;
                    shownState.setValue(!((Boolean) shownState.getValue()).booleanValue());
                } else {
                    viewModel.setDetailsOpen(true);
                }
                return unit;
            default:
                // Other kinds do nothing when enabled is false.
                if (this.enabled) {
                    ((FlingScrollConnection) this.target).onFling.a();
                }
                return unit;
        }
    }
}
