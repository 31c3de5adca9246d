package calendar.agenda;

import androidx.compose.runtime.Composer;
import app.calendar.sync.CalendarViewModel;
import app.calendar.ui3.EventEditorKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Redraw callback with a boolean switch. Mode 0 draws DayScreen; mode 1 and every other value draw
 * QuickAddForm with the same arguments.
 */
public final class FlagTask implements Function2 {
    public final int mode;
    public final CalendarViewModel context;
    public final boolean enabled;
    public final int flags;

    /**
     * Flags come third and the mode last; swapping them changes which screen is drawn.
     */
    public FlagTask(CalendarViewModel calendarViewModel, boolean z, int i, int i2) {
        this.mode = i2;
        this.context = calendarViewModel;
        this.enabled = z;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.mode;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (mode) {
            case 0:
                DayViewKt.DayScreen(this.context, this.enabled, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                EventEditorKt.QuickAddForm(this.context, this.enabled, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            default:
                EventEditorKt.QuickAddForm(this.context, this.enabled, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}
