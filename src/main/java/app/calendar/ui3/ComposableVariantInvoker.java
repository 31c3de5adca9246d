/*
 * Repeats a settings composable call with a captured view model, text and action. Variant 0 calls
 * SettingsScreenKt.SettingsContent and any other value calls SettingsScreenKt.SettingsEntry. The
 * first argument must be a T.p_2 composer; the second only has to be an Integer.
 */
package app.calendar.ui3;

import app.calendar.sync.CalendarViewModel;

public final class ComposableVariantInvoker implements c4.e_2 {

    public final int variant;

    public final CalendarViewModel viewModel;

    public final String text;

    public final c4.a_2 action;

    public final int changed;

    public ComposableVariantInvoker(CalendarViewModel viewModel, String text, c4.a_2 action, int changed, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.text = text;
        this.action = action;
        this.changed = changed;
    }

    @Override // c4.e_2
    public final Object j(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0:
                T.p_2 composer = (T.p_2) composerArg;
                ((Integer) changedArg).intValue();
                // Both branches pass the stored flags with bit 0 set, so 8 becomes 9; the incoming
                // flags are not used.
                int iUpdateChangedFlags = T.q_2.U(this.changed | 1);
                SettingsScreenKt.SettingsContent(this.viewModel, this.text, this.action, composer, iUpdateChangedFlags);
                return N3.k_2.a;
            default:
                T.p_2 composer2 = (T.p_2) composerArg;
                ((Integer) changedArg).intValue();
                int iUpdateChangedFlags2 = T.q_2.U(this.changed | 1);
                SettingsScreenKt.SettingsEntry(this.viewModel, this.text, this.action, composer2, iUpdateChangedFlags2);
                return N3.k_2.a;
        }
    }
}
