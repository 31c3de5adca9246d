/*
 * Packs many small no-argument actions on one CalendarViewModel into a single Function0, choosing
 * the action by the integer given at construction. invoke switches on that integer. Cases 0 and 22
 * build new objects, cases 1 to 4 read model state, and the other cases change the model and
 * return Unit.INSTANCE. Any value outside 0 to 28 falls to the default, which clears the error
 * message. Several values do the same thing; for example, 17 and 18 both close the details.
 */
package app.calendar.sync;

import java.util.List;

import me.galvoza.calendar.data.Waiting;
import androidx.compose.runtime.SnapshotStateKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ActionRunner2 implements Function0 {
    /**
     * Fixed at construction, so each instance always performs the same single branch of invoke.
     */
    public final int $state$inlined;
    public final CalendarViewModel viewModel;

    public ActionRunner2(CalendarViewModel calendarViewModel, int i) {
        this.$state$inlined = i;
        this.viewModel = calendarViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.$state$inlined) {
            case 0:
                CalendarViewModel calendarViewModel = this.viewModel;
                // Builds a new Waiting from the application and the current account id on every
                // call, so repeated calls give distinct objects.
                return new Waiting(calendarViewModel.getApplication(), calendarViewModel.getAccountId());
            case 1:
                // Cases 1 and 3 return the same value, as do cases 2 and 4.
                return this.viewModel.getAuthState();
            case 2:
                return this.viewModel.getCalendars();
            case 3:
                return this.viewModel.getAuthState();
            case 4:
                return this.viewModel.getCalendars();
            case 5:
                CalendarViewModel calendarViewModel2 = this.viewModel;
                calendarViewModel2.setShowWeekNumbers(false);
                return Unit.INSTANCE;
            case 6:
                // Clears the screen by writing null straight into the screen state holder rather
                // than through a setter.
                this.viewModel.screen.setValue(null);
                return Unit.INSTANCE;
            case 7:
                CalendarViewModel calendarViewModel3 = this.viewModel;
                List viewStack = calendarViewModel3.getViewStack();
                DisplayMode displayMode = (DisplayMode) CollectionsKt.lastOrNull(viewStack);
                // Acts only when lastOrNull gives a non-null mode; otherwise the view mode is left
                // unchanged.
                if (displayMode != null) {
                    // Pops the top mode off the stack. For example, a stack A, B, C makes C the
                    // view mode and passes [A, B] as the remaining stack; dropLast returns a new
                    // list and leaves viewStack as it is.
                    calendarViewModel3.setViewMode(displayMode, CollectionsKt.dropLast(viewStack, 1));
                }
                return Unit.INSTANCE;
            case 8:
                CalendarViewModel calendarViewModel4 = this.viewModel;
                // Hands the Search2 singleton destination to the sync state.
                calendarViewModel4.updateSyncState(Search2.INSTANCE);
                return Unit.INSTANCE;
            case 9:
                this.viewModel.setDatePickerOpen(false);
                return Unit.INSTANCE;
            case 10:
                // Cases 10 and 11 differ only in the boolean passed to openNewEventEditor.
                CalendarActions.openNewEventEditor(this.viewModel, true, null);
                return Unit.INSTANCE;
            case 11:
                CalendarActions.openNewEventEditor(this.viewModel, false, null);
                return Unit.INSTANCE;
            case 12:
                // Writes Boolean.FALSE directly into the weekendsHidden state holder.
                this.viewModel.weekendsHidden.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 13:
                this.viewModel.setSelectedItem(null);
                return Unit.INSTANCE;
            case 14:
                this.viewModel.setNotice(null);
                return Unit.INSTANCE;
            case 15:
                this.viewModel.setErrorMessage(null);
                return Unit.INSTANCE;
            case 16:
                this.viewModel.setDetailsOpen(false);
                // The only case that returns Boolean.TRUE instead of Unit.INSTANCE.
                return Boolean.TRUE;
            case 17:
                this.viewModel.setDetailsOpen(false);
                return Unit.INSTANCE;
            case 18:
                this.viewModel.setDetailsOpen(false);
                return Unit.INSTANCE;
            case 19:
                this.viewModel.launchSync();
                return Unit.INSTANCE;
            case 20:
                this.viewModel.reloadSession();
                return Unit.INSTANCE;
            case 21:
                // Cases 15, 21 and 24 and the default branch all just clear the error message.
                this.viewModel.setErrorMessage(null);
                return Unit.INSTANCE;
            case 22:
                String str = this.viewModel.getPendingAddress();
                // A null pendingAddress becomes an empty string before it reaches mutableStateOf.
                if (str == null) {
                    str = "";
                }
                // Each call returns a new mutable state seeded from pendingAddress; structural
                // equality means writing an equal string counts as no change.
                return SnapshotStateKt.mutableStateOf(str, SnapshotStateKt.structuralEqualityPolicy());
            case 23:
                CalendarViewModel calendarViewModel5 = this.viewModel;
                // The error is cleared before the signing-up flag is set.
                calendarViewModel5.setErrorMessage(null);
                calendarViewModel5.setSigningUp(true);
                return Unit.INSTANCE;
            case 24:
                this.viewModel.setErrorMessage(null);
                return Unit.INSTANCE;
            case 25:
                CalendarViewModel calendarViewModel6 = this.viewModel;
                calendarViewModel6.setErrorMessage(null);
                calendarViewModel6.setSignInChecked(true);
                // Starts proof of work with argument 0 only when getProofOfWorkRun returns null;
                // an existing run is left untouched.
                if (calendarViewModel6.getProofOfWorkRun() == null) {
                    SignupActionsKt.startProofOfWork(calendarViewModel6, 0);
                }
                return Unit.INSTANCE;
            case 26:
                SignupActionsKt.submitSignup(this.viewModel);
                return Unit.INSTANCE;
            case 27:
                // Cases 27 and 28 both request a password reset.
                SignupActionsKt.requestPasswordReset(this.viewModel);
                return Unit.INSTANCE;
            case 28:
                SignupActionsKt.requestPasswordReset(this.viewModel);
                return Unit.INSTANCE;
            default:
                this.viewModel.setErrorMessage(null);
                return Unit.INSTANCE;
        }
    }
}
