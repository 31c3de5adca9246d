package app.calendar;

import java.util.List;

import me.galvoza.calendar.core.AgendaItem;
import app.ui.common.CalendarWidgets;

/**
 * Holds every argument for ChooseEventDialog and replays it on each call with the composer it is
 * given.
 */
public final class AgendaItemLambda implements c4.e_2 {
    public final String text;
    public final AgendaItem item;
    public final List items;
    public final String secondText;
    public final c4.a_2 firstAction;
    public final c4.a_2 secondAction;
    public final String thirdText;
    public final boolean flag;
    public final AgendaItem selectedItem;
    public final c4.c_2 selectionCallback;
    public final int changed;
    public final int defaultFlags;

    public AgendaItemLambda(String text, AgendaItem item, List items, String secondText, c4.a_2 firstAction, c4.a_2 secondAction, String thirdText, boolean flag, AgendaItem selectedItem, c4.c_2 selectionCallback, int changed, int defaultFlags) {
        this.text = text;
        this.item = item;
        this.items = items;
        this.secondText = secondText;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdText = thirdText;
        this.flag = flag;
        this.selectedItem = selectedItem;
        this.selectionCallback = selectionCallback;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object j(Object composerArg, Object flagsArg) {
        T.p_2 fn = (T.p_2) composerArg;
        ((Integer) flagsArg).intValue();
        // The low bit is always set before U; changed 4 becomes 5, and 5 stays 5. defaultFlags
        // passes through unchanged.
        int changedFlags = T.q_2.U(this.changed | 1);
        String text = this.text;
        AgendaItem item = this.item;
        List items = this.items;
        String secondText = this.secondText;
        c4.a_2 firstAction = this.firstAction;
        c4.a_2 secondAction = this.secondAction;
        String thirdText = this.thirdText;
        boolean flag = this.flag;
        AgendaItem selectedItem = this.selectedItem;
        c4.c_2 selectionCallback = this.selectionCallback;
        int i = this.defaultFlags;
        CalendarWidgets.ChooseEventDialog(text, item, items, secondText, firstAction, secondAction, thirdText, flag, selectedItem, selectionCallback, fn, changedFlags, i);
        return N3.k_2.a;
    }
}
