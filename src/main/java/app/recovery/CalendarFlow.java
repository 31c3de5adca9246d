/*
 * Holds the state holders and view model needed for one of five recovery or calendar jobs, and
 * starts that job when a() is called. Each constructor sets stage and spreads its arguments over
 * the same six fields, so what calendar, flowAction and target hold depends on stage. Stage 0
 * builds a CompleteRecovery and hands it to the view model's launch, wrapped in
 * RecoveryRetryWrapper. Stages 1 and 2 pass a LinkValidator or LoadNameCoroutine to m4.B_2.x
 * together with a stored r4.c_2 value. Stages 3 and 4 pass a SyncCalendarCoroutine or
 * CalendarSyncCoroutine to CalendarMembersUi.launchCollector.
 */
package app.recovery;

import me.galvoza.calendar.core.OpenedCalendar;
import me.galvoza.calendar.core.Recovery;
import me.galvoza.calendar.core.WireCalendar;

import app.calendar.sync.CalendarViewModel;
import app.calendar.sync.RecoveryRetryWrapper;
import app.calendar.sync.SyncCalendarCoroutine;
import app.calendar.ui3.CalendarMembersUi;
import app.calendar.ui3.CalendarSyncCoroutine;
import app.calendar.ui3.LinkValidator;
import app.calendar.ui3.LoadNameCoroutine;

public final class CalendarFlow implements c4.a_2 {
    /**
     * stage picks the branch in a(). Stage 4 runs in the default branch, so any value other than 0
     * to 3 would run stage 4's code.
     */
    public final int stage;
    public final Object calendar;
    public final T.W_2 startState;
    public final CalendarViewModel viewModel;
    /**
     * In stage 0 this is a T.W_2 message state and in stages 1 and 2 a c4.a_2 callback. In stages
     * 3 and 4 it is the r4.c_2 value given to launchCollector.
     */
    public final Object flowAction;
    public final T.W_2 openedState;
    public final Object target;

    /**
     * Stage 1: the parameter named openedState is stored in target, and recoveryState in
     * openedState. a() reads them in that crossed order, target as the message and openedState as
     * the second state.
     */
    public CalendarFlow(T.W_2 emailState, T.W_2 recoveryState, T.W_2 openedState, c4.a_2 onFetch, r4.c_2 lifecycle, CalendarViewModel viewModel) {
        this.stage = 1;
        this.calendar = lifecycle;
        this.startState = emailState;
        this.viewModel = viewModel;
        this.flowAction = onFetch;
        this.openedState = recoveryState;
        this.target = openedState;
    }

    public CalendarFlow(T.W_2 emailState, T.W_2 recoveryState, OpenedCalendar value, WireCalendar.Member member, r4.c_2 lifecycle, CalendarViewModel viewModel) {
        this.stage = 4;
        this.startState = emailState;
        this.viewModel = viewModel;
        this.target = value;
        this.calendar = member;
        this.flowAction = lifecycle;
        this.openedState = recoveryState;
    }

    /**
     * Stage 2: target holds the r4.c_2 value and calendar the OpenedCalendar, the reverse of how
     * stage 3 stores them.
     */
    public CalendarFlow(r4.c_2 lifecycle, CalendarViewModel viewModel, OpenedCalendar value, c4.a_2 calendarId, T.W_2 emailState, T.W_2 recoveryState) {
        this.stage = 2;
        this.target = lifecycle;
        this.viewModel = viewModel;
        this.calendar = value;
        this.flowAction = calendarId;
        this.startState = emailState;
        this.openedState = recoveryState;
    }

    /**
     * Stage 0: loadingState, kept in calendar, is read in a() as the password string.
     * enrollmentState, kept in target, is the holder given to normalizeEmail.
     */
    public CalendarFlow(CalendarViewModel viewModel, T.W_2 emailState, T.W_2 recoveryState, T.W_2 enrollmentState, T.W_2 loadingState, T.W_2 messageState) {
        this.stage = 0;
        this.viewModel = viewModel;
        this.startState = emailState;
        this.openedState = recoveryState;
        this.target = enrollmentState;
        this.calendar = loadingState;
        this.flowAction = messageState;
    }

    public CalendarFlow(CalendarViewModel viewModel, OpenedCalendar calendar, T.W_2 emailState, T.W_2 recoveryState, r4.c_2 lifecycle, T.W_2 loadingState) {
        this.stage = 3;
        this.viewModel = viewModel;
        this.calendar = calendar;
        this.startState = emailState;
        this.openedState = recoveryState;
        this.flowAction = lifecycle;
        this.target = loadingState;
    }

    @Override
    public final Object a() {
        switch (stage) {
            case 0: {
                T.W_2 loading = startState;
                Recovery.Start started = (Recovery.Start) loading.getValue();
                // The job is launched only if both startState and openedState hold non-null
                // values. If either is null, the call returns without launching anything.
                if (started != null) {
                    T.W_2 loading1 = openedState;
                    Recovery.Opened selectedCalendarId = (Recovery.Opened) loading1.getValue();
                    if (selectedCalendarId != null) {
                        String email = RecoveryScreenKt.normalizeEmail((T.W_2) target);
                        String password = (String) ((T.W_2) calendar).getValue();
                        CalendarViewModel vm = viewModel;
                        T.W_2 message = (T.W_2) flowAction;
                        // The password string and the two values are read here, before launch, and
                        // passed as values. The loading1 and loading holders themselves are passed
                        // as well.
                        CompleteRecovery completeRecovery = new CompleteRecovery(vm, email, password, started, selectedCalendarId, loading1, loading, message, null);
                        vm.launch(new RecoveryRetryWrapper(null, completeRecovery, vm));
                    }
                }
                return N3.k_2.a;
            }
            case 1: {
                Boolean bool = Boolean.TRUE;
                T.W_2 loading = startState;
                // startState is set to TRUE before the LinkValidator is even built, so it already
                // reads true when m4.B_2.x is called.
                loading.setValue(bool);
                CalendarViewModel vm = viewModel;
                T.W_2 loading1 = openedState;
                T.W_2 message = (T.W_2) target;
                c4.a_2 onFetch = (c4.a_2) flowAction;
                LinkValidator linkValidator = new LinkValidator(vm, onFetch, loading1, message, loading, null);
                m4.B_2.x((r4.c_2) calendar, null, null, linkValidator, 3);
                return N3.k_2.a;
            }
            case 2: {
                CalendarViewModel vm = viewModel;
                T.W_2 loading = startState;
                T.W_2 message = openedState;
                OpenedCalendar path = (OpenedCalendar) calendar;
                c4.a_2 calendarIdFuture = (c4.a_2) flowAction;
                LoadNameCoroutine loadNameCoroutine = new LoadNameCoroutine(vm, path, calendarIdFuture, loading, message, null);
                m4.B_2.x((r4.c_2) target, null, null, loadNameCoroutine, 3);
                return N3.k_2.a;
            }
            case 3: {
                CalendarViewModel vm = viewModel;
                OpenedCalendar val = (OpenedCalendar) calendar;
                T.W_2 loading = startState;
                T.W_2 message = openedState;
                SyncCalendarCoroutine syncCalendarCoroutine = new SyncCalendarCoroutine(vm, val, loading, message, null, 3);
                // target, which holds the loadingState from the stage 3 constructor, goes to
                // launchCollector. startState and openedState go to the coroutine instead.
                CalendarMembersUi.launchCollector((r4.c_2) flowAction, vm, (T.W_2) target, syncCalendarCoroutine);
                return N3.k_2.a;
            }
            default: {
                // Stage 4 clears startState to null before it builds and hands over its job.
                startState.setValue(null);
                CalendarViewModel vm = viewModel;
                OpenedCalendar key = (OpenedCalendar) target;
                WireCalendar.Member member = (WireCalendar.Member) calendar;
                CalendarSyncCoroutine calendarSyncCoroutine = new CalendarSyncCoroutine(null, key, member, vm);
                CalendarMembersUi.launchCollector((r4.c_2) flowAction, vm, openedState, calendarSyncCoroutine);
                return N3.k_2.a;
            }
        }
    }
}
