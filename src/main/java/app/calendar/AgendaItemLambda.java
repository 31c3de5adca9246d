/*
 * Restart body for the event-choosing dialog. It holds every argument of the original call and
 * re-invokes CalendarWidgets.ChooseEventDialog with the current composer when Compose recomposes
 * that scope. The three strings, the two actions, the flag, the selected item and the selection
 * callback pass through unchanged and in the same order; only the changed mask is rewritten before
 * the call.
 */
package app.calendar;

import java.util.List;

import me.galvoza.calendar.core.AgendaItem;
import app.ui.common.CalendarWidgets;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AgendaItemLambda implements Function2 {
    public final String text;
    public final AgendaItem item;
    public final List items;
    public final String secondText;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final String thirdText;
    public final boolean flag;
    public final AgendaItem selectedItem;
    public final Function1 selectionCallback;
    /**
     * Changed mask of the original call. Its low bit is forced on before it is reused.
     */
    public final int changed;
    /**
     * Passed back as the final argument exactly as captured, so the restarted call receives the
     * same defaults mask as the first one.
     */
    public final int defaultFlags;

    public AgendaItemLambda(String text, AgendaItem item, List items, String secondText, Function0 firstAction, Function0 secondAction, String thirdText, boolean flag, AgendaItem selectedItem, Function1 selectionCallback, int changed, int defaultFlags) {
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
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer fn = (Composer) composerArg;
        ((Integer) flagsArg).intValue();
        // Example: changed 0 becomes 1 before updateChangedFlags. The flags argument above is only
        // unboxed, so a value that is not an Integer fails with ClassCastException before the
        // dialog is drawn.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        String text = this.text;
        AgendaItem item = this.item;
        List items = this.items;
        String secondText = this.secondText;
        Function0 firstAction = this.firstAction;
        Function0 secondAction = this.secondAction;
        String thirdText = this.thirdText;
        boolean flag = this.flag;
        AgendaItem selectedItem = this.selectedItem;
        Function1 selectionCallback = this.selectionCallback;
        int i = this.defaultFlags;
        CalendarWidgets.ChooseEventDialog(text, item, items, secondText, firstAction, secondAction, thirdText, flag, selectedItem, selectionCallback, fn, changedFlags, i);
        return Unit.INSTANCE;
    }
}
