package calendar.agenda;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import me.galvoza.calendar.core.AgendaItem;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Redraw callback for EventCard. count is passed after the updated flags, unlike the other
 * captured values.
 */
public final class AgendaItemBinder implements Function2 {
    public final AgendaItem item;
    public final float x;
    public final float y;
    public final Function0 supplier;
    public final Modifier theme;
    public final boolean visible;
    public final int index;
    public final int flags;
    public final int count;

    public AgendaItemBinder(AgendaItem agendaItem, float f, float f2, Function0 function0, Modifier modifier, boolean z, int i, int i2, int i3) {
        this.item = agendaItem;
        this.x = f;
        this.y = f2;
        this.supplier = function0;
        this.theme = modifier;
        this.visible = z;
        this.index = i;
        this.flags = i2;
        this.count = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        // getClass only forces the argument to be a non-null Integer, and its value is not read.
        // Bit 0 of flags is set before EventCard sees them.
        AgendaDrawer.EventCard(this.item, this.x, this.y, this.supplier, this.theme, this.visible, this.index, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.count);
        return Unit.INSTANCE;
    }
}
