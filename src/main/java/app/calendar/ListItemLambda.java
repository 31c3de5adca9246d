/*
 * Replays a CalendarWidgets.ItemDialog call with its text, number, two actions and callback when
 * the enclosing group restarts.
 */
package app.calendar;

import app.ui.common.CalendarWidgets;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ListItemLambda implements Function2 {
    public final String text;
    /**
     * A primitive int, so it can never be null, unlike the boxed number in other restart bodies.
     */
    public final int number;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final Function1 callback;
    public final int changed;
    public final int defaultFlags;

    public ListItemLambda(String text, int number, Function0 firstAction, Function0 secondAction, Function1 callback, int changed, int defaultFlags) {
        this.text = text;
        this.number = number;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.callback = callback;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer fn = (Composer) composerArg;
        ((Integer) flagsArg).intValue();
        // The changed mask has its low bit forced, for instance 32 to 33, before
        // updateChangedFlags. defaultFlags is handed on unchanged as the last argument.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        Function1 callback = this.callback;
        int i = this.defaultFlags;
        CalendarWidgets.ItemDialog(this.text, this.number, this.firstAction, this.secondAction, callback, fn, changedFlags, i);
        return Unit.INSTANCE;
    }
}
