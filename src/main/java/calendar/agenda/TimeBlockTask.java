package calendar.agenda;

import androidx.compose.runtime.Composer;
import app.calendar.sync.CalendarViewModel;
import java.time.LocalTime;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Redraw callback for WeekView. It passes the nine captured values in constructor order, then the
 * composer and the updated flags.
 */
public final class TimeBlockTask implements Function2 {
    public final CalendarViewModel context;
    public final DayMetrics source;
    public final List items;
    public final float width;
    public final Animatable font;
    public final LocalTime startTime;
    public final List labels;
    public final float padding;
    public final float spacing;
    public final int flags;

    /**
     * Parameter f is stored as spacing, between padding and flags.
     */
    public TimeBlockTask(CalendarViewModel context, DayMetrics source, List items, float width, Animatable font, LocalTime startTime, List labels, float padding, float f, int flags) {
        this.context = context;
        this.source = source;
        this.items = items;
        this.width = width;
        this.font = font;
        this.startTime = startTime;
        this.labels = labels;
        this.padding = padding;
        this.spacing = f;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 0 is always set in the flags handed on. The Integer argument is only unboxed and
        // must not be null.
        i = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        DayViewKt.WeekView(this.context, this.source, this.items, this.width, this.font, this.startTime, this.labels, this.padding, this.spacing, composer, i);
        return Unit.INSTANCE;
    }
}
