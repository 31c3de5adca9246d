/*
 * Holds every argument of CalendarWidgets.LabeledTextField and replays that call from j, with a
 * cast to T.p_2 as the composer. b is unboxed as an Integer and not used.
 */
package app.recovery;

import app.ui.common.CalendarWidgets;

public final class SettingsAction implements c4.e_2 {
    public final String label;
    public final c4.c_2 onChange;
    public final f0.o_2 modifier;
    public final boolean enabled;
    public final String value;
    public final boolean singleLine;
    public final boolean isPassword;
    public final c4.a_2 onAction;
    /**
     * On each replay changedBits is ORed with 1 and passed through T.q_2.U, so 8 becomes 9 first.
     * defaultBits goes through unchanged as the last argument.
     */
    public final int changedBits;
    public final int defaultBits;

    /**
     * The parameter named hiddenLabel is stored in defaultBits, and title is stored in label.
     */
    public SettingsAction(String title, c4.c_2 onValueChange, f0.o_2 modifier, boolean enabled, String value, boolean singleLine, boolean isPassword, c4.a_2 onAction, int $changed, int hiddenLabel) {
        label = title;
        this.onChange = onValueChange;
        this.modifier = modifier;
        this.enabled = enabled;
        this.value = value;
        this.singleLine = singleLine;
        this.isPassword = isPassword;
        this.onAction = onAction;
        this.changedBits = $changed;
        this.defaultBits = hiddenLabel;
    }

    @Override
    public final Object j(Object a, Object b) {
        T.p_2 $composer = (T.p_2) a;
        ((Integer) b).intValue();
        int $changed = T.q_2.U(changedBits | 1);
        c4.a_2 function0 = onAction;
        int i = defaultBits;
        CalendarWidgets.LabeledTextField(label, onChange, modifier, enabled, value, singleLine, isPassword, function0, $composer, $changed, i);
        return N3.k_2.a;
    }
}
