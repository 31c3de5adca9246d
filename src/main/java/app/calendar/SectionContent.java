package app.calendar;

/**
 * Renders a VerticalSpacer for the stored position.
 */
public final class SectionContent implements c4.e_2 {
    public final int position;
    public final int changedFlags;

    public SectionContent(int height, int changedFlags) {
        this.position = height;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object j(Object screenScopeObj, Object changedObj) {
        T.p_2 composer = (T.p_2) screenScopeObj;
        ((Integer) changedObj).intValue();
        // Forces bit 0 on in the stored flags; the incoming changed value is ignored.
        int newFlags = T.q_2.U(this.changedFlags | 1);
        CalendarComposablesKt.VerticalSpacer(this.position, newFlags, composer);
        return N3.k_2.a;
    }
}
