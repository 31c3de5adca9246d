package calendar.agenda;

import androidx.compose.runtime.Composer;
import app.calendar.sync.CalendarViewModel;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Two redraw callbacks in one class. Mode 0 draws OverlapGroup and any other mode renderWeekRow;
 * items and supplier change type with the mode.
 */
public final class ListBinder implements Function2 {
    public final int mode;
    public final Object items;
    public final float weight;
    public final float alpha;
    public final float beta;
    public final int flags;
    public final Object supplier;

    /**
     * Mode 1: items holds the view model and supplier the scroll state, although the scroll state
     * arrives as the second argument.
     */
    public ListBinder(CalendarViewModel calendarViewModel, DayMetrics dateScrollState, float f, float f2, float f3, int i) {
        this.mode = 1;
        this.items = calendarViewModel;
        this.supplier = dateScrollState;
        this.weight = f;
        this.alpha = f2;
        this.beta = f3;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i;
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                i = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // The casts match only the List constructor; values from the other constructor
                // would throw ClassCastException.
                AgendaDrawer.OverlapGroup((List) this.items, this.weight, this.alpha, this.beta, (Function0) this.supplier, composer, i);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                i = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                CalendarContent.renderWeekRow((CalendarViewModel) this.items, (DayMetrics) this.supplier, this.weight, this.alpha, this.beta, composer2, i);
                return Unit.INSTANCE;
        }
    }

    /**
     * Mode 0: items is the List and supplier the Function0 passed to OverlapGroup.
     */
    public ListBinder(List list, float f, float f2, float f3, Function0 function0, int i) {
        this.mode = 0;
        this.items = list;
        this.weight = f;
        this.alpha = f2;
        this.beta = f3;
        this.supplier = function0;
        this.flags = i;
    }
}
