package app.recovery;

import app.ui.common.CalendarWidgets;
import calendar.agenda.AgendaViewsKt;

/**
 * mode 0 draws a Caption and any other mode an EmptyState, with the same arguments. mode comes
 * from the last constructor argument (onBack), not the first.
 */
public final class ResourceAction implements c4.e_2 {
    public final int mode;
    public final String text;
    public final f0.o_2 source;
    public final int x;
    public final int y;

    public ResourceAction(String resourceName, f0.o_2 label, int action, int type, int onBack) {
        this.mode = onBack;
        this.text = resourceName;
        this.source = label;
        this.x = action;
        this.y = type;
    }

    @Override
    public final Object j(Object a, Object b) {
        int mode = this.mode;
        T.p_2 $composer = (T.p_2) a;
        ((Integer) b).intValue();
        switch (mode) {
            case 0: {
                // x gets its low bit set before it is forwarded. y is forwarded unchanged.
                int i = T.q_2.U(this.x | 1);
                f0.o_2 modifier = this.source;
                int i2 = this.y;
                CalendarWidgets.Caption(this.text, modifier, $composer, i, i2);
                return N3.k_2.a;
            }
            default: {
                int i = T.q_2.U(this.x | 1);
                f0.o_2 modifier = this.source;
                int i2 = this.y;
                AgendaViewsKt.EmptyState(this.text, modifier, $composer, i, i2);
                return N3.k_2.a;
            }
        }
    }
}
