/*
 * Replays one of two row composables from captured arguments. Mode 0 calls
 * CalendarWidgets.ClickableRow with payload cast to String, and any other mode calls
 * CalendarMembersUi.renderMemberRow with payload cast to WireCalendar.Member. Here mode comes from
 * the last constructor argument, so the caller picks the branch.
 */
package app.recovery;

import app.calendar.ui3.CalendarMembersUi;
import app.ui.common.CalendarWidgets;
import me.galvoza.calendar.core.WireCalendar;

public final class EventAction implements c4.e_2 {
    public final int mode;
    public final Object payload;
    public final boolean enabled;
    public final boolean visible;
    public final Object target;
    public final c4.a_2 next;
    public final int flags;

    /**
     * value becomes mode and label becomes flags. highlighted is stored as visible, and onClick as
     * target, which mode 0 casts to f0.o_2 and other modes cast to c4.c_2.
     */
    public EventAction(Object target, boolean enabled, boolean highlighted, Object onClick, c4.a_2 modifier, int label, int value) {
        mode = value;
        payload = target;
        this.enabled = enabled;
        visible = highlighted;
        this.target = onClick;
        next = modifier;
        flags = label;
    }

    @Override
    public final Object j(Object a, Object b) {
        switch (mode) {
            case 0: {
                T.p_2 $composer = (T.p_2) a;
                ((Integer) b).intValue();
                // Example: flags = 2 gives 2 | 1 = 3 before T.q_2.U.
                int $changed = T.q_2.U(flags | 1);
                f0.o_2 modifier = (f0.o_2) target;
                c4.a_2 function0 = next;
                CalendarWidgets.ClickableRow((String) payload, enabled, visible, modifier, function0, $composer, $changed);
                return N3.k_2.a;
            }
            default: {
                T.p_2 $composer = (T.p_2) a;
                ((Integer) b).intValue();
                int $changed = T.q_2.U(flags | 1);
                CalendarMembersUi.renderMemberRow((WireCalendar.Member) payload, enabled, visible, (c4.c_2) target, next, $composer, $changed);
                return N3.k_2.a;
            }
        }
    }
}
