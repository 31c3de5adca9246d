package app.calendar;

/**
 * Renders SelectionRing with the captured start time and all-day flag.
 */
public final class EventTimeContent implements c4.e_2 {
    public final long startMillis;
    public final boolean isAllDay;
    public final int changedBits;

    public EventTimeContent(int changed, long startMillis, boolean isAllDay) {
        this.startMillis = startMillis;
        this.isAllDay = isAllDay;
        this.changedBits = changed;
    }

    @Override
    public final Object j(Object composerObj, Object changedObj) {
        T.p_2 composer = (T.p_2) composerObj;
        ((Integer) changedObj).intValue();
        // The changed argument is read and discarded. Only the stored bits are passed on, with bit
        // 0 set first.
        int changed = T.q_2.U(this.changedBits | 1);
        CalendarComposables.SelectionRing(this.startMillis, this.isAllDay, composer, changed);
        return N3.k_2.a;
    }
}
