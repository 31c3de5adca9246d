/*
 * Restartable composable body that re-renders one AgendaItem. Variant 0 redraws the event prompt
 * widget and any other variant redraws the agenda row; both use the stored changed mask.
 */
package app.calendar;

import me.galvoza.calendar.core.AgendaItem;
import app.ui.common.CalendarWidgets;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AgendaItemActionLambda implements Function2 {
    public final int variant;
    public final AgendaItem item;
    public final int changed;

    public AgendaItemActionLambda(AgendaItem item, int changed, int variant) {
        this.variant = variant;
        this.item = item;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        int i = this.variant;
        Composer fn = (Composer) composerArg;
        ((Integer) flagsArg).intValue();
        switch (i) {
            case 0:
                // Sets the low bit of the captured mask, so 4 becomes 5, then normalizes it with
                // updateChangedFlags. The flags passed in are only unboxed and do not feed into
                // the call.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                CalendarWidgets.AskEventPrompt(this.item, fn, changedFlags);
                break;
            default:
                int changedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AgendaMonthScreen.AgendaItemRow(this.item, fn, changedFlags2);
                break;
        }
        return Unit.INSTANCE;
    }
}
