package calendar.agenda;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import app.calendar.sync.CalendarViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import me.galvoza.calendar.core.Todos;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class TodoRowTask implements Function2 {
    public final int mode;
    public final CalendarViewModel context;
    public final Todos.Listed listed;
    public final boolean enabled;
    public final Modifier tint;
    public final Function0 action;
    public final int flags;

    /**
     * The flags are the sixth argument and the mode the seventh; swapping them changes both
     * values.
     */
    public TodoRowTask(CalendarViewModel calendarViewModel, Todos.Listed listed, boolean z, Modifier modifier, Function0 function0, int i, int i2) {
        this.mode = i2;
        this.context = calendarViewModel;
        this.listed = listed;
        this.enabled = z;
        this.tint = modifier;
        this.action = function0;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int changed;
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // Bit 0 is set in flags before the call, and getClass only forces a non-null
                // argument.
                changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                AgendaViewsKt.TodoListItem(this.context, this.listed, this.enabled, this.tint, this.action, composer, changed);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                AgendaViewsKt.TodoListItem(this.context, this.listed, this.enabled, this.tint, this.action, composer2, changed);
                return Unit.INSTANCE;
        }
    }
}
