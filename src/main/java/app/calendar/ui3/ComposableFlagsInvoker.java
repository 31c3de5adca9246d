/*
 * Repeats one of the settings screen's composable calls with a captured CalendarViewModel. Variant
 * 0 calls SettingsScreenKt.showDialogs and any other variant calls SettingsScreenKt.DraftBanner.
 * The composer comes from the first argument, and the stored flags, with their lowest bit set,
 * take the place of the second argument.
 */
package app.calendar.ui3;

import app.calendar.sync.CalendarViewModel;

public final class ComposableFlagsInvoker implements c4.e_2 {

    public final int variant;

    public final CalendarViewModel viewModel;

    /**
     * Flags captured from the first call; the incoming integer is unboxed only, which checks its
     * type.
     */
    public final int changed;

    public ComposableFlagsInvoker(CalendarViewModel viewModel, int changed, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.changed = changed;
    }

    @Override // c4.e_2
    public final Object j(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0:
                T.p_2 composer = (T.p_2) composerArg;
                ((Integer) changedArg).intValue();
                // changed | 1 keeps every stored bit and adds bit 0, so 4 becomes 5.
                int iUpdateChangedFlags = T.q_2.U(this.changed | 1);
                SettingsScreenKt.showDialogs(this.viewModel, composer, iUpdateChangedFlags);
                return N3.k_2.a;
            case 1:
                T.p_2 composer2 = (T.p_2) composerArg;
                ((Integer) changedArg).intValue();
                int iUpdateChangedFlags2 = T.q_2.U(this.changed | 1);
                SettingsScreenKt.DraftBanner(this.viewModel, composer2, iUpdateChangedFlags2);
                return N3.k_2.a;
            default:
                T.p_2 composer3 = (T.p_2) composerArg;
                ((Integer) changedArg).intValue();
                int iUpdateChangedFlags3 = T.q_2.U(this.changed | 1);
                SettingsScreenKt.DraftBanner(this.viewModel, composer3, iUpdateChangedFlags3);
                return N3.k_2.a;
        }
    }
}
