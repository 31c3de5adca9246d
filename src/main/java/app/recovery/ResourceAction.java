/*
 * Replays a text composable with its captured arguments as a Function2 that takes the Compose
 * Composer and an Integer. Mode 0 calls CalendarWidgets.Caption and any other mode calls
 * AgendaViewsKt.EmptyState. Both get the same text and modifier and the two ints.
 */
package app.recovery;

import app.ui.common.CalendarWidgets;
import calendar.agenda.AgendaViewsKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ResourceAction implements Function2 {
    public final int mode;
    public final String text;
    public final Modifier source;
    public final int x;
    public final int y;

    /**
     * The last argument, onBack, picks the branch, while action and type become x and y.
     */
    public ResourceAction(String resourceName, Modifier label, int action, int type, int onBack) {
        this.mode = onBack;
        this.text = resourceName;
        this.source = label;
        this.x = action;
        this.y = type;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        int mode = this.mode;
        Composer $composer = (Composer) a;
        ((Integer) b).intValue();
        switch (mode) {
            case 0: {
                // x gets its low bit set before updateChangedFlags, so 4 becomes 5. y is passed
                // through unchanged as the default mask.
                int i = RecomposeScopeImplKt.updateChangedFlags(this.x | 1);
                Modifier modifier = this.source;
                int i2 = this.y;
                CalendarWidgets.INSTANCE.Caption(this.text, modifier, $composer, i, i2);
                return Unit.INSTANCE;
            }
            default: {
                int i = RecomposeScopeImplKt.updateChangedFlags(this.x | 1);
                Modifier modifier = this.source;
                int i2 = this.y;
                AgendaViewsKt.EmptyState(this.text, modifier, $composer, i, i2);
                return Unit.INSTANCE;
            }
        }
    }
}
