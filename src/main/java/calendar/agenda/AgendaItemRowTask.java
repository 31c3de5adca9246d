package calendar.agenda;

import androidx.compose.runtime.Composer;
import app.calendar.sync.CalendarViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import me.galvoza.calendar.core.AgendaItem;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Redraw callback for one agenda item. Modes 0, 1 and 2 draw AgendaItemRow and any other mode
 * renderAgendaItem, all with the same item and action.
 */
public final class AgendaItemRowTask implements Function2 {
    public final int mode;
    public final CalendarViewModel context;
    public final AgendaItem item;
    public final Function0 action;
    public final int flags;

    /**
     * The mode is the last argument and the flags the one before; swapping them changes the branch
     * taken.
     */
    public AgendaItemRowTask(CalendarViewModel calendarViewModel, AgendaItem agendaItem, Function0 function0, int i, int i2) {
        this.mode = i2;
        this.context = calendarViewModel;
        this.item = agendaItem;
        this.action = function0;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.mode;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Each branch sets bit 0 of flags before passing them on. The Integer argument is only
        // unboxed and must not be null.
        switch (mode) {
            case 0:
                AgendaContent.AgendaItemRow(this.context, this.item, this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                AgendaContent.AgendaItemRow(this.context, this.item, this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 2:
                AgendaContent.AgendaItemRow(this.context, this.item, this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            default:
                AgendaRenderer.renderAgendaItem(this.context, this.item, this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}
