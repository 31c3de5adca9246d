/*
 * Starts one of two recovery jobs when a() is called, each wrapped in RecoveryRetryWrapper and
 * passed to CalendarViewModel.launch. Mode 0 builds StartRecoveryCoroutine from the normalized
 * email. Mode 1 builds LoadRecoveryState from the stored Recovery.Start value and host.n().c, and
 * launches nothing if that value is null. The three state fields are shared, so their roles depend
 * on which constructor was used.
 */
package app.recovery;

import me.galvoza.calendar.core.Recovery;

import app.calendar.sync.CalendarViewModel;
import app.calendar.sync.RecoveryRetryWrapper;

public final class StartRecovery implements c4.a_2 {
    public final int mode;
    public final d0.u_2 host;
    public final CalendarViewModel viewModel;
    public final T.W_2 startState;
    public final T.W_2 openedState;
    public final T.W_2 errorState;

    /**
     * Mode 1: completedState goes into startState and is read as the Recovery.Start.
     * recoveryStartState goes into openedState as the message, and loadingState into errorState as
     * the loading flag.
     */
    public StartRecovery(d0.u_2 host, CalendarViewModel viewModel, T.W_2 completedState, T.W_2 recoveryStartState, T.W_2 loadingState) {
        this.mode = 1;
        this.host = host;
        this.viewModel = viewModel;
        this.startState = completedState;
        this.openedState = recoveryStartState;
        this.errorState = loadingState;
    }

    /**
     * Mode 0: emailState goes into startState for normalizeEmail. enrollmentState, kept in
     * openedState, is passed as the message, and isLoadingState, kept in errorState, as the
     * loading flag.
     */
    public StartRecovery(CalendarViewModel viewModel, T.W_2 emailState, d0.u_2 host, T.W_2 enrollmentState, T.W_2 isLoadingState) {
        this.mode = 0;
        this.viewModel = viewModel;
        this.startState = emailState;
        this.host = host;
        this.openedState = enrollmentState;
        this.errorState = isLoadingState;
    }

    @Override
    public final Object a() {
        switch (mode) {
            case 0: {
                // The email string is computed here, before launch, and handed to the coroutine as
                // a value rather than as the state holder.
                String email = RecoveryScreenKt.normalizeEmail(startState);
                CalendarViewModel vm = viewModel;
                T.W_2 isLoading = errorState;
                d0.u_2 ctx = host;
                T.W_2 message = openedState;
                StartRecoveryCoroutine startRecoveryCoroutine = new StartRecoveryCoroutine(vm, email, ctx, message, isLoading, null);
                vm.launch(new RecoveryRetryWrapper(null, startRecoveryCoroutine, vm));
                return N3.k_2.a;
            }
            default: {
                Recovery.Start start = (Recovery.Start) startState.getValue();
                // If the Recovery.Start value is null, nothing is launched and the call just
                // returns.
                if (start != null) {
                    X.c_2 wordlist = host.n().c;
                    T.W_2 isLoading = errorState;
                    T.W_2 message = openedState;
                    LoadRecoveryState loadRecoveryState = new LoadRecoveryState(wordlist, start, message, isLoading, null);
                    CalendarViewModel vm = viewModel;
                    vm.launch(new RecoveryRetryWrapper(null, loadRecoveryState, vm));
                }
                return N3.k_2.a;
            }
        }
    }
}
