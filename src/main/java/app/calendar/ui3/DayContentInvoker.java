/*
 * Dispatches on variant to one of three composables, each given the same scope, CalendarViewModel,
 * action, composer and flags. Variant 0 is CalendarDialogs.CalendarSettingsDialog, 1 is
 * CalendarDialogs.HolidaySettingsDialog, and any other value is SettingsScreenKt.SettingsSection.
 * Fields are read into locals once, so every branch uses the same captured values.
 */
package app.calendar.ui3;

import app.calendar.sync.CalendarViewModel;

public final class DayContentInvoker implements c4.e_2 {
    public final y.t_2 scope;

    public final CalendarViewModel viewModel;

    public final c4.a_2 action;

    /**
     * Flags from the original call; every branch passes them on as changed | 1, so a stored 2 goes
     * out as 3, and the second argument of j is only unboxed.
     */
    public final int changed;

    /**
     * Any value other than 0 or 1 selects SettingsSection, so an unexpected variant still calls a
     * composable rather than throwing.
     */
    public final int variant;

    public DayContentInvoker(y.t_2 scope, CalendarViewModel viewModel, c4.a_2 action, int changed, int variant) {
        this.variant = variant;
        this.scope = scope;
        this.viewModel = viewModel;
        this.action = action;
        this.changed = changed;
    }

    @Override // c4.e_2
    public final Object j(Object composerArg, Object changedArg) {
        int variant = this.variant;
        CalendarViewModel calendarViewModel = this.viewModel;
        y.t_2 scope = this.scope;
        switch (variant) {
            case 0:
                T.p_2 composer = (T.p_2) composerArg;
                ((Integer) changedArg).intValue();
                int iUpdateChangedFlags = T.q_2.U(this.changed | 1);
                CalendarDialogs.CalendarSettingsDialog(scope, calendarViewModel, this.action, composer, iUpdateChangedFlags);
                return N3.k_2.a;
            case 1:
                T.p_2 composer2 = (T.p_2) composerArg;
                ((Integer) changedArg).intValue();
                int iUpdateChangedFlags2 = T.q_2.U(this.changed | 1);
                CalendarDialogs.HolidaySettingsDialog(scope, calendarViewModel, this.action, composer2, iUpdateChangedFlags2);
                return N3.k_2.a;
            default:
                T.p_2 composer3 = (T.p_2) composerArg;
                ((Integer) changedArg).intValue();
                int iUpdateChangedFlags3 = T.q_2.U(this.changed | 1);
                SettingsScreenKt.SettingsSection(scope, calendarViewModel, this.action, composer3, iUpdateChangedFlags3);
                return N3.k_2.a;
        }
    }
}
