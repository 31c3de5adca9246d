/*
 * Two-argument callback that repeats a CalendarScreens.SignOutSection call with the scope, texts,
 * item list, count, label and two actions it captured at construction. Only the first argument is
 * used, as the composer. The second is cast to Integer and otherwise ignored, so a non-Integer
 * throws ClassCastException.
 */
package app.calendar.ui3;

import java.util.List;

import app.calendar.ui2.CalendarScreens;

public final class CalendarContentInvoker implements c4.e_2 {

    public final y.t_2 scope;

    public final String title;

    public final String subtitle;

    public final List items;

    public final int count;

    public final String label;

    public final c4.a_2 primaryAction;

    public final c4.a_2 secondaryAction;

    /**
     * Flags from the original call; they are reused as stored on each invocation, not recomputed.
     */
    public final int changed;

    public CalendarContentInvoker(y.t_2 scope, String title, String subtitle, List items, int count, String label, c4.a_2 primaryAction, c4.a_2 secondaryAction, int changed) {
        this.scope = scope;
        this.title = title;
        this.subtitle = subtitle;
        this.items = items;
        this.count = count;
        this.label = label;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.changed = changed;
    }

    @Override // c4.e_2
    public final Object j(Object composerArg, Object changedArg) {
        T.p_2 composer = (T.p_2) composerArg;
        ((Integer) changedArg).intValue();
        // The lowest bit is always forced on before T.q_2.U sees the value, so a stored 6 becomes
        // 7 and a stored 7 stays 7.
        int iUpdateChangedFlags = T.q_2.U(this.changed | 1);
        CalendarScreens.SignOutSection(this.scope, this.title, this.subtitle, this.items, this.count, this.label, this.primaryAction, this.secondaryAction, composer, iUpdateChangedFlags);
        return N3.k_2.a;
    }
}
