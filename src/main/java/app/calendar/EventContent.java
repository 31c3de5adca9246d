package app.calendar;

import me.galvoza.calendar.core.AgendaItem;

public final class EventContent implements c4.e_2 {
    public final AgendaItem event;
    public final long startMillis;
    public final boolean isAllDay;
    public final int changedBits;

    public EventContent(AgendaItem event, long startMillis, boolean isAllDay, int changed) {
        this.event = event;
        this.startMillis = startMillis;
        this.isAllDay = isAllDay;
        this.changedBits = changed;
    }

    @Override
    public final Object j(Object screenScopeObj, Object changedObj) {
        T.p_2 composer = (T.p_2) screenScopeObj;
        ((Integer) changedObj).intValue();
        int newChanged = T.q_2.U(this.changedBits | 1);
        AgendaMonthScreen.TodoRow(this.event, this.startMillis, this.isAllDay, composer, newChanged);
        return N3.k_2.a;
    }
}
