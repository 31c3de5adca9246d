/*
 * Replays a call to CalendarComposables.SettingsRow with a title, modifier, enabled flag, color,
 * icon and trailing slot captured earlier, so the row can be drawn again later. Before forwarding,
 * the stored changed mask gets its lowest bit set through RecomposeScopeImplKt.updateChangedFlags;
 * flags is forwarded unchanged. The second argument to invoke must be an Integer, or the getClass
 * call or the cast throws.
 */
package app.calendar.ui3;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import calendar.ui.CalendarComposables;
import kotlin.Unit;

public final class TimeFieldContent implements Function2 {
    public final String title;
    public final Modifier modifier;
    public final boolean enabled;
    /**
     * Held as a long and passed to SettingsRow unchanged.
     */
    public final long color;
    public final ImageVector icon;
    public final Function3 trailing;
    public final int changed;
    public final int flags;

    public TimeFieldContent(String str, Modifier modifier, boolean z, long j, ImageVector contentDescriptor, Function3 function3, int i, int i2) {
        this.title = str;
        this.modifier = modifier;
        this.enabled = z;
        this.color = j;
        this.icon = contentDescriptor;
        this.trailing = function3;
        // Example: a stored 8 is forwarded as 9 after the lowest bit is set.
        this.changed = i;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // Uses the composer from this invocation, not one stored at construction.
        CalendarComposables.SettingsRow(this.title, this.modifier, this.enabled, this.color, this.icon, this.trailing, composer, iUpdateChangedFlags, this.flags);
        return Unit.INSTANCE;
    }
}
