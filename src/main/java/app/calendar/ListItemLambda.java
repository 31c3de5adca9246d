package app.calendar;

import app.ui.common.CalendarWidgets;

/**
 * Replays ItemDialog with the captured text, number, two actions and callback. changed gets its
 * low bit set (10 becomes 11), and defaultFlags passes unchanged.
 */
public final class ListItemLambda implements c4.e_2 {
    public final String text;
    public final int number;
    public final c4.a_2 firstAction;
    public final c4.a_2 secondAction;
    public final c4.c_2 callback;
    public final int changed;
    public final int defaultFlags;

    public ListItemLambda(String text, int number, c4.a_2 firstAction, c4.a_2 secondAction, c4.c_2 callback, int changed, int defaultFlags) {
        this.text = text;
        this.number = number;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.callback = callback;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object j(Object composerArg, Object flagsArg) {
        T.p_2 fn = (T.p_2) composerArg;
        ((Integer) flagsArg).intValue();
        int changedFlags = T.q_2.U(this.changed | 1);
        c4.c_2 callback = this.callback;
        int i = this.defaultFlags;
        CalendarWidgets.ItemDialog(this.text, this.number, this.firstAction, this.secondAction, callback, fn, changedFlags, i);
        return N3.k_2.a;
    }
}
