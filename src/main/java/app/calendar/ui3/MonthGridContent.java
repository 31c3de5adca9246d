/*
 * Replays a call to CalendarComposables.SelectionField with all of its arguments captured earlier,
 * which lets the field be drawn again later on its own. Before forwarding, the stored changed mask
 * gets its lowest bit set through RecomposeScopeImplKt.updateChangedFlags; flags passes unchanged.
 * The second argument to invoke must be an Integer, or the getClass call or the cast throws.
 */
package app.calendar.ui3;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import calendar.ui.CalendarComposables;
import kotlin.Unit;

public final class MonthGridContent implements Function2 {
    public final String label;
    /**
     * Stored as Object so any option type fits; it is forwarded with options and must be of a type
     * SelectionField accepts.
     */
    public final Object selected;
    public final List options;
    public final boolean enabled;
    public final Function3 leadingIcon;
    public final ImageVector icon;
    public final Function1 onSelect;
    public final Function1 onAction;
    /**
     * Example: a stored 0 is sent as 1, and a stored 6 as 7.
     */
    public final int changed;
    public final int flags;

    public MonthGridContent(String str, Object obj, List list, boolean z, Function3 function3, ImageVector contentDescriptor, Function1 function1, Function1 function12, int i, int i2) {
        this.label = str;
        this.selected = obj;
        this.options = list;
        this.enabled = z;
        this.leadingIcon = function3;
        this.icon = contentDescriptor;
        this.onSelect = function1;
        this.onAction = function12;
        this.changed = i;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // Uses the composer from this invocation together with the updated mask.
        CalendarComposables.SelectionField(this.label, this.selected, this.options, this.enabled, this.leadingIcon, this.icon, this.onSelect, this.onAction, composer, iUpdateChangedFlags, this.flags);
        return Unit.INSTANCE;
    }
}
