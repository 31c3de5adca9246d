package calendar.agenda;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import app.calendar.sync.CalendarViewModel;
import java.time.LocalDate;
import java.time.LocalTime;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import me.galvoza.calendar.core.DayLayout;
import me.galvoza.calendar.core.OtherZone;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * One redraw callback for three composables. value and extra are untyped and read back according
 * to mode.
 */
public final class MixedBinder implements Function2 {
    public final int mode;
    public final float size;
    public final Object value;
    public final Object extra;
    public final int flags;

    /**
     * Mode 0 needs a CalendarViewModel and a DayLayout.Fit, and mode 1 an OtherZone and a
     * LocalDate. Any other mode needs a LocalTime and a Modifier, or the casts throw
     * ClassCastException.
     */
    public MixedBinder(Object first, Object extra, float size, int flags, int mode) {
        this.mode = mode;
        this.value = first;
        this.extra = extra;
        this.size = size;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.mode;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (mode) {
            case 0:
                CalendarContent.renderFitIndicator((CalendarViewModel) this.value, (DayLayout.Fit) this.extra, this.size, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                DayViewKt.OtherZoneHours((OtherZone) this.value, (LocalDate) this.extra, this.size, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            default:
                // In this branch size comes first, ahead of the time and modifier.
                DayViewKt.HourIndicator(this.size, (LocalTime) this.value, (Modifier) this.extra, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
    }

    /**
     * Fixes mode 2, so value and extra always match the HourIndicator casts.
     */
    public MixedBinder(float size, LocalTime localTime, Modifier modifier, int flags) {
        this.mode = 2;
        this.size = size;
        this.value = localTime;
        this.extra = modifier;
        this.flags = flags;
    }
}
