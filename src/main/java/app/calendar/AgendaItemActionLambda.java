package app.calendar;

import me.galvoza.calendar.core.AgendaItem;
import app.ui.common.CalendarWidgets;

/**
 * Variant 0 shows AskEventPrompt for the item, and any other value renders AgendaItemRow. Both get
 * changed with its low bit set.
 */
public final class AgendaItemActionLambda implements c4.e_2 {
    public final int variant;
    public final AgendaItem item;
    public final int changed;

    /**
     * Variant is the last parameter.
     */
    public AgendaItemActionLambda(AgendaItem item, int changed, int variant) {
        this.variant = variant;
        this.item = item;
        this.changed = changed;
    }

    @Override
    public final Object j(Object composerArg, Object flagsArg) {
        int i = this.variant;
        T.p_2 fn = (T.p_2) composerArg;
        ((Integer) flagsArg).intValue();
        switch (i) {
            case 0:
                int changedFlags = T.q_2.U(this.changed | 1);
                CalendarWidgets.AskEventPrompt(this.item, fn, changedFlags);
                break;
            default:
                int changedFlags2 = T.q_2.U(this.changed | 1);
                AgendaMonthScreen.AgendaItemRow(this.item, fn, changedFlags2);
                break;
        }
        return N3.k_2.a;
    }
}
