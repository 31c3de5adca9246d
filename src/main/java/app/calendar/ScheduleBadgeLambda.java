/*
 * Composable body that renders a count as bodySmall text on a background filled with the scheme's
 * badgeColor. Otherwise it draws nothing, and it skips the group when the composer allows.
 */
package app.calendar;

import Q.q3_2;

import app.calendar.sync.CalendarItem;
import app.theme.ColorTokens;
import app.theme.Typography;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScheduleBadgeLambda implements Function2 {
    public final CalendarItem item;
    public final int count;

    public ScheduleBadgeLambda(CalendarItem item, int count) {
        this.item = item;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer fn = (Composer) composerArg;
        // With flags 2 and a skipping composer the whole group is skipped; any other low-bit
        // pattern, such as 0 or 3, runs the body.
        if ((((Number) flagsArg).intValue() & 3) != 2 || !fn.getSkipping()) {
            // The badge is only shown for the schedule view with a positive count
            if (this.item == CalendarItem.SCHEDULE && this.count > 0) {
                // Example: a count of 12 is shown as the text 12, while a count of 0 or a
                // non-schedule item leaves the group empty.
                String text = String.valueOf(this.count);
                TextStyle style = Typography.bodySmall;
                long j = l0.s_2.c;
                q3_2.b(text, androidx.compose.foundation.layout.a_2.k(androidx.compose.foundation.a_2.a(Modifier.Companion, ColorTokens.schemeFor(fn).badgeColor, F.e_2.a), 7, 2), j, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, fn, 384, 0, 65528);
            }
        } else {
            fn.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
