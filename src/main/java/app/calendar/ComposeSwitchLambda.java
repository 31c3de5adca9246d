package app.calendar;

import app.ui.common.CalendarWidgets;

/**
 * Variant 0 renders IconRow from an f0.o_2 and a b0.a_2. Any other value renders
 * TitleWithSubtitle, which needs first and second to be Strings.
 */
public final class ComposeSwitchLambda implements c4.e_2 {
    public final int variant;
    public final Object first;
    public final Object second;
    public final int changed;
    public final int defaultFlags;

    /**
     * Unlike most siblings, the change flags come first and variant third.
     */
    public ComposeSwitchLambda(int changed, int defaultFlags, int variant, Object first, Object second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object j(Object composerArg, Object flagsArg) {
        int i = this.variant;
        T.p_2 fn = (T.p_2) composerArg;
        ((Integer) flagsArg).intValue();
        switch (i) {
            case 0:
                int changedFlags = T.q_2.U(this.changed | 1);
                CalendarWidgets.IconRow((f0.o_2) this.first, (b0.a_2) this.second, fn, changedFlags, this.defaultFlags);
                break;
            default:
                int changedFlags2 = T.q_2.U(this.changed | 1);
                CalendarWidgets.TitleWithSubtitle((String) this.first, (String) this.second, fn, changedFlags2, this.defaultFlags);
                break;
        }
        return N3.k_2.a;
    }
}
