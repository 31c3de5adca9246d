package calendar.agenda;

import androidx.compose.runtime.Composer;
import app.calendar.sync.CalendarViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import me.galvoza.calendar.core.AgendaItem;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class AgendaTask implements Function2 {
    public final CalendarViewModel context;
    public final AgendaItem item;
    public final long time;
    public final Function0 action;
    public final int flags;

    public AgendaTask(CalendarViewModel calendarViewModel, AgendaItem agendaItem, long j, Function0 function0, int i) {
        this.context = calendarViewModel;
        this.item = agendaItem;
        this.time = j;
        this.action = function0;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        // Bit 0 is set in flags before the call. The Integer argument is only unboxed and must not
        // be null.
        AgendaContent.TodoItemRow(this.context, this.item, this.time, this.action, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
