/*
 * Keeps the nine arguments of a CalendarWidgets.NotificationDialog call and re-issues that call
 * with the current composer when Compose restarts the scope.
 */
package app.calendar;

import app.ui.common.CalendarWidgets;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class EventFormLambda implements Function2 {
    public final String firstText;
    public final String secondText;
    public final String thirdText;
    public final String fourthText;
    /**
     * Boxed, so it may be null; it is passed through without being unboxed.
     */
    public final Integer number;
    public final String fifthText;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final int changed;

    public EventFormLambda(String firstText, String secondText, String thirdText, String fourthText, Integer number, String fifthText, Function0 firstAction, Function0 secondAction, int changed) {
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.number = number;
        this.fifthText = fifthText;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer fn = (Composer) composerArg;
        ((Integer) flagsArg).intValue();
        // The changed mask drives the restart, not the flags passed in; for changed 10 the value
        // sent is updateChangedFlags(11). The argument order matches the fields: four strings, the
        // number, the fifth string, then the two actions.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        Integer num = this.number;
        String str = this.fifthText;
        Function0 secondAction = this.secondAction;
        CalendarWidgets.NotificationDialog(this.firstText, this.secondText, this.thirdText, this.fourthText, num, str, this.firstAction, secondAction, fn, changedFlags);
        return Unit.INSTANCE;
    }
}
