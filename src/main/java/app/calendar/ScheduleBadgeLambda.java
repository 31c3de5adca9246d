package app.calendar;

import Q.q3_2;

import app.calendar.sync.CalendarItem;
import app.theme.ColorTokens;
import app.theme.Typography;

/**
 * Stores only an item and a count, both fixed at construction.
 */
public final class ScheduleBadgeLambda implements c4.e_2 {
    public final CalendarItem item;
    public final int count;

    public ScheduleBadgeLambda(CalendarItem item, int count) {
        this.item = item;
        this.count = count;
    }

    @Override
    public final Object j(Object composerArg, Object flagsArg) {
        T.p_2 fn = (T.p_2) composerArg;
        if ((((Number) flagsArg).intValue() & 3) != 2 || !fn.C()) {
            // The badge is only shown for the schedule view with a positive count
            if (this.item == CalendarItem.SCHEDULE && this.count > 0) {
                // The count is shown in decimal, so 12 reads "12", on a badge-colored background.
                String text = String.valueOf(this.count);
                I0.F_2 style = Typography.bodySmall;
                long j = l0.s_2.c;
                q3_2.b(text, androidx.compose.foundation.layout.a_2.k(androidx.compose.foundation.a_2.a(f0.l_2.a, ColorTokens.schemeFor(fn).badgeColor, F.e_2.a), 7, 2), j, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, fn, 384, 0, 65528);
            }
        } else {
            fn.P();
        }
        return N3.k_2.a;
    }
}
