/*
 * Calls one of two AgendaItemComposables functions with a stored view model and agenda item
 * whenever it is invoked with a Composer. Variant 0 calls renderResponseOptions and any other
 * variant calls renderAttendees. The second argument is unboxed as an Integer, but its value is
 * ignored; the flags passed on come from the saved $$dirty.
 */
package app.calendar.ui3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.calendar.sync.CalendarViewModel;
import me.galvoza.calendar.core.AgendaItem;

public final class AgendaItemContent implements Function2 {
    public final int variant;
    public final CalendarViewModel $viewModel;
    public final AgendaItem item;
    public final int $$dirty;

    public AgendaItemContent(CalendarViewModel calendarViewModel, AgendaItem agendaItem, int changed, int variant) {
        this.variant = variant;
        this.$viewModel = calendarViewModel;
        this.item = agendaItem;
        this.$$dirty = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (variant) {
            case 0:
                // Bit 1 is ORed into the saved flags before
                // RecomposeScopeImplKt.updateChangedFlags, and the other branch derives its flags
                // the same way.
                int uRFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$dirty | 1);
                AgendaItemComposables.renderResponseOptions(this.$viewModel, this.item, composer, uRFlags);
                return Unit.INSTANCE;
            default:
                int uRFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$$dirty | 1);
                AgendaItemComposables.renderAttendees(this.$viewModel, this.item, composer, uRFlags2);
                return Unit.INSTANCE;
        }
    }
}
