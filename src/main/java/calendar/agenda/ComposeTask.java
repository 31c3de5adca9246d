package calendar.agenda;

import androidx.compose.runtime.Composer;
import app.calendar.sync.CalendarViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Redraw callback for RecurringEventDialog; all modes make the same call with the same arguments.
 */
public final class ComposeTask implements Function2 {
    public final int mode;
    public final CalendarViewModel context;
    public final AgendaSelectionState controller;
    public final Function0 action;
    public final Function2 inner;
    public final int flags;

    /**
     * dismissDialog is stored as inner and passed on as the dialog's fourth argument. Flags come
     * before the mode.
     */
    public ComposeTask(CalendarViewModel context, AgendaSelectionState controller, Function0 action, Function2 dismissDialog, int i, int i2) {
        this.mode = i2;
        this.context = context;
        this.controller = controller;
        this.action = action;
        this.inner = dismissDialog;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.mode;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (mode) {
            case 0:
                // Bit 0 of flags is always set before the call, and the Integer argument is only
                // unboxed.
                AgendaEditorKt.RecurringEventDialog(this.context, this.controller, this.action, this.inner, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                AgendaEditorKt.RecurringEventDialog(this.context, this.controller, this.action, this.inner, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            default:
                AgendaEditorKt.RecurringEventDialog(this.context, this.controller, this.action, this.inner, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}
