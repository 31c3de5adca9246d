package calendar.agenda;

import androidx.compose.runtime.Composer;
import app.calendar.sync.CalendarViewModel;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Redraw callback for renderTimeZones, passing the six captured values in constructor order.
 */
public final class RowBinder implements Function2 {
    public final CalendarViewModel context;
    public final DayMetrics source;
    public final List items;
    public final float weight;
    public final float spacing;
    public final List labels;
    public final int flags;

    /**
     * Parameter f is stored as spacing.
     */
    public RowBinder(CalendarViewModel context, DayMetrics source, List items, float weight, float f, List labels, int flags) {
        this.context = context;
        this.source = source;
        this.items = items;
        this.weight = weight;
        this.spacing = f;
        this.labels = labels;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 0 is always set in the flags handed on, and the Integer argument is only unboxed.
        i = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        CalendarContent.renderTimeZones(this.context, this.source, this.items, this.weight, this.spacing, this.labels, composer, i);
        return Unit.INSTANCE;
    }
}
