/*
 * Holds the arguments of CalendarWidgets.TextInputField and replays that call from j, casting a to
 * T.p_2 for the composer.
 */
package app.recovery;

import app.ui.common.CalendarWidgets;

public final class ToggleAction implements c4.e_2 {
    public final String text;
    public final c4.c_2 target;
    public final f0.o_2 source;
    public final boolean enabled;
    public final boolean checked;
    public final c4.a_2 next;
    public final int x;
    public final int y;

    /**
     * Parameter names do not match the fields they fill: modifier goes to target, checked to
     * source, changed to checked, row to next, value to x and onClick to y.
     */
    public ToggleAction(String label, c4.c_2 modifier, f0.o_2 checked, boolean enabled, boolean changed, c4.a_2 row, int value, int onClick) {
        text = label;
        target = modifier;
        source = checked;
        this.enabled = enabled;
        this.checked = changed;
        next = row;
        x = value;
        y = onClick;
    }

    @Override
    public final Object j(Object a, Object b) {
        T.p_2 $composer = (T.p_2) a;
        ((Integer) b).intValue();
        // Only x is ORed with 1 and run through T.q_2.U. y is passed unchanged as the last
        // argument.
        int i = T.q_2.U(this.x | 1);
        c4.a_2 function0 = next;
        int i2 = y;
        CalendarWidgets.TextInputField(text, target, source, enabled, checked, function0, $composer, i, i2);
        return N3.k_2.a;
    }
}
