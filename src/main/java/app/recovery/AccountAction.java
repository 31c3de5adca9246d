/*
 * Packs the arguments of one of three composable calls so they can be replayed later through j.
 * Each constructor fixes mode and stores its arguments in the same Object-typed fields, and j
 * casts them back and forwards them with a, cast to T.p_2, as the composer. Mode 0 forwards to
 * CalendarWidgets.StyledLabel and mode 1 to CalendarScreens.AccountRowItem. Any other mode goes to
 * CalendarComposables.ToggleRow; only the first constructor sets such a mode, as 2.
 */
package app.recovery;

import app.calendar.ui2.CalendarScreens;
import app.ui.common.CalendarWidgets;
import calendar.ui.CalendarComposables;
import me.galvoza.calendar.core.AccountRow;

public final class AccountAction implements c4.e_2 {
    /**
     * mode picks the branch in j and fixes how each shared field must be cast, so it has to match
     * the constructor that filled them.
     */
    public final int mode;
    public final Object account;
    /**
     * In modes 0 and 1, x is the value ORed with 1 and passed through T.q_2.U. In mode 2 that role
     * moves to flags, and x goes to ToggleRow unchanged.
     */
    public final int x;
    public final Object target;
    public final boolean enabled;
    public final Object source;
    public final int flags;

    /**
     * Mode 2: text goes to account, action to x, and i to flags, which j later runs through
     * T.q_2.U.
     */
    public AccountAction(String text, int action, h4.e_2 translate, boolean overflow, c4.c_2 expanded, int i) {
        this.mode = 2;
        this.account = text;
        this.x = action;
        this.target = translate;
        this.enabled = overflow;
        this.source = expanded;
        this.flags = i;
    }

    public AccountAction(AccountRow accountRow, boolean enabled, f0.o_2 modifier, c4.e_2 modifier2, int i, int i2) {
        this.mode = 1;
        this.account = accountRow;
        this.enabled = enabled;
        this.source = modifier;
        this.target = modifier2;
        this.x = i;
        this.flags = i2;
    }

    public AccountAction(String str, StyledText styledText, f0.o_2 modifier, boolean enabled, int i, int i2) {
        this.mode = 0;
        this.account = str;
        this.target = styledText;
        this.source = modifier;
        this.enabled = enabled;
        this.x = i;
        this.flags = i2;
    }

    @Override
    public final Object j(Object a, Object b) {
        int mode = this.mode;
        T.p_2 $composer = (T.p_2) a;
        ((Integer) b).intValue();
        // b must be a non-null Integer because it is unboxed, but its value is never used. If a
        // field does not hold the type its mode expects, the casts below throw ClassCastException.
        switch (mode) {
            case 0: {
                // Example: x = 6 gives 6 | 1 = 7 before T.q_2.U, while an x that is already odd,
                // such as 7, stays 7.
                int i = T.q_2.U(x | 1);
                boolean enabled = this.enabled;
                int i2 = this.flags;
                CalendarWidgets.StyledLabel((String) account, (StyledText) target, (f0.o_2) source, enabled, $composer, i, i2);
                return N3.k_2.a;
            }
            case 1: {
                int i = T.q_2.U(x | 1);
                c4.e_2 suspendFunction2 = (c4.e_2) target;
                int i2 = this.flags;
                CalendarScreens.AccountRowItem((AccountRow) account, this.enabled, (f0.o_2) source, suspendFunction2, $composer, i, i2);
                return N3.k_2.a;
            }
            default: {
                // Unlike modes 0 and 1, this branch ORs flags rather than x, and ToggleRow gets no
                // separate trailing int.
                int i = T.q_2.U(this.flags | 1);
                h4.e_2 intProgression = (h4.e_2) target;
                boolean enabled = this.enabled;
                c4.c_2 function1 = (c4.c_2) source;
                CalendarComposables.ToggleRow((String) account, x, intProgression, enabled, function1, $composer, i);
                return N3.k_2.a;
            }
        }
    }
}
