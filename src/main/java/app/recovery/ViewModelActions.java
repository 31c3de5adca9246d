package app.recovery;

import app.calendar.sync.AccountState;
import app.calendar.sync.CalendarSync;
import app.calendar.sync.CalendarViewModel;
import app.calendar.sync.CalendarsSection;
import app.calendar.sync.Destination;
import app.calendar.sync.HomeZoneSection;
import app.calendar.sync.HoursSection;
import app.calendar.sync.Order;
import app.calendar.sync.Settings;
import app.calendar.sync.SignupActionsKt;
import app.calendar.sync.Zones;

/**
 * Turns one CalendarViewModel operation into a no-argument callback; index picks the operation
 * each time a() runs. Most cases clear the dialog, set a page, set a state value, or pass the view
 * model to CalendarSync start, restart or stop, and return N3.k_2.a. Cases 13 and 21 instead
 * return the value of T.q_2.K built from view-model data. Several indices share identical
 * behaviour, and any index not listed, including negative ones and 29 and above, sets the page to
 * Order.INSTANCE.
 */
public final class ViewModelActions implements c4.a_2 {
    public final int index;
    public final CalendarViewModel viewModel;

    public ViewModelActions(CalendarViewModel viewModel, int index) {
        this.index = index;
        this.viewModel = viewModel;
    }

    @Override
    public final Object a() {
        switch (this.index) {
            case 0: {
                CalendarViewModel viewModel = this.viewModel;
                // Index 0 clears both the dialog and the pending item, unlike the other
                // dialog-closing cases, which leave the pending item set.
                viewModel.setDialog(null);
                viewModel.setPendingItem(null);
                return N3.k_2.a;
            }
            case 1:
                CalendarSync.start(this.viewModel);
                return N3.k_2.a;
            case 2:
                CalendarSync.restart(this.viewModel);
                return N3.k_2.a;
            case 3:
                this.viewModel.setDialog(null);
                return N3.k_2.a;
            case 4:
                CalendarSync.stop(this.viewModel);
                return N3.k_2.a;
            case 5: {
                CalendarViewModel viewModel = this.viewModel;
                // While the view model reports busy this case does nothing at all, so the dialog
                // stays open and the account state is left unchanged.
                if (!viewModel.isBusy()) {
                    // The pending account is cleared first, then the dialog, then accountState
                    // becomes SIGNED_OUT.
                    viewModel.pendingAccount = null;
                    viewModel.setDialog(null);
                    AccountState signedOut = AccountState.SIGNED_OUT;
                    viewModel.accountState.setValue(signedOut);
                }
                return N3.k_2.a;
            }
            case 6:
                this.viewModel.setDialog(null);
                return N3.k_2.a;
            case 7: {
                CalendarViewModel viewModel = this.viewModel;
                Boolean open = Boolean.TRUE;
                // Always opens the menu; cases 8 and 9 toggle it instead.
                viewModel.menuOpen.setValue(open);
                return N3.k_2.a;
            }
            case 8: {
                CalendarViewModel viewModel = this.viewModel;
                // Reads the current value and writes its negation: open true becomes false, false
                // becomes true.
                Boolean open = !viewModel.isMenuOpen();
                viewModel.menuOpen.setValue(open);
                return N3.k_2.a;
            }
            case 9: {
                CalendarViewModel viewModel = this.viewModel;
                Boolean open = !viewModel.isMenuOpen();
                viewModel.menuOpen.setValue(open);
                return N3.k_2.a;
            }
            case 10: {
                Settings page = Settings.INSTANCE;
                this.viewModel.setPage(page);
                return N3.k_2.a;
            }
            case 11:
                this.viewModel.setDialog(null);
                return N3.k_2.a;
            case 12: {
                Settings page = Settings.INSTANCE;
                this.viewModel.setPage(page);
                return N3.k_2.a;
            }
            case 13:
                // Returns the T.q_2.K result for the initial signup state rather than N3.k_2.a, so
                // the caller gets that object back.
                return T.q_2.K(SignupActionsKt.initialState(this.viewModel), T.Q_2.k);
            case 14:
                this.viewModel.setDialog(null);
                return N3.k_2.a;
            case 15: {
                Destination share = Destination.SHARE;
                this.viewModel.destination.setValue(share);
                return N3.k_2.a;
            }
            case 16:
                this.viewModel.setSelection(null);
                return N3.k_2.a;
            case 17:
                this.viewModel.setDialog(null);
                return N3.k_2.a;
            case 18:
                this.viewModel.setDialog(null);
                return N3.k_2.a;
            case 19:
                // Sets the page to null, unlike cases 10 and 12, which both set Settings.INSTANCE.
                this.viewModel.setPage(null);
                return N3.k_2.a;
            case 20:
                this.viewModel.setDialog(null);
                return N3.k_2.a;
            case 21: {
                // Takes the pending text once and clears it.
                CalendarViewModel viewModel = this.viewModel;
                String text = viewModel.pendingText;
                // A second call before pendingText is set again wraps the empty string, since it
                // was reset here.
                viewModel.pendingText = "";
                return T.q_2.K(text, T.Q_2.k);
            }
            case 22:
                this.viewModel.setDialog(null);
                return N3.k_2.a;
            case 23:
                this.viewModel.setDialog(null);
                return N3.k_2.a;
            case 24: {
                CalendarViewModel viewModel = this.viewModel;
                Boolean visible = Boolean.TRUE;
                // Only sets confirmVisible to true; nothing in these cases sets it back.
                viewModel.confirmVisible.setValue(visible);
                return N3.k_2.a;
            }
            case 25: {
                CalendarsSection page = CalendarsSection.INSTANCE;
                this.viewModel.setPage(page);
                return N3.k_2.a;
            }
            case 26: {
                HomeZoneSection page = HomeZoneSection.INSTANCE;
                this.viewModel.setPage(page);
                return N3.k_2.a;
            }
            case 27: {
                HoursSection page = HoursSection.INSTANCE;
                this.viewModel.setPage(page);
                return N3.k_2.a;
            }
            case 28: {
                Zones page = Zones.INSTANCE;
                this.viewModel.setPage(page);
                return N3.k_2.a;
            }
            default: {
                Order page = Order.INSTANCE;
                this.viewModel.setPage(page);
                return N3.k_2.a;
            }
        }
    }
}
