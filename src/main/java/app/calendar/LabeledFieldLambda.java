/*
 * Restart body for AlertsUiKt.TimeDialogContent. It stores the scroll connection, the text, four
 * flags and the content lambda, and replays the call when Compose restarts that scope.
 */
package app.calendar;

import app.calendar.ui2.AlertsUiKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LabeledFieldLambda implements Function2 {
    /**
     * Passed through to the dialog without being read here.
     */
    public final FlingScrollConnection connection;
    public final String text;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final boolean fourthFlag;
    public final ComposableLambda content;
    public final int changed;

    public LabeledFieldLambda(FlingScrollConnection connection, String text, boolean firstFlag, boolean secondFlag, boolean thirdFlag, boolean fourthFlag, ComposableLambda content, int changed) {
        this.connection = connection;
        this.text = text;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.fourthFlag = fourthFlag;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer fn = (Composer) composerArg;
        ((Integer) flagsArg).intValue();
        // Only the captured mask is used. Its low bit is set, so 12 becomes 13, and
        // updateChangedFlags normalizes it. No defaults mask is passed in this call.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        FlingScrollConnection connection = this.connection;
        ComposableLambda content = this.content;
        AlertsUiKt.TimeDialogContent(connection, this.text, this.firstFlag, this.secondFlag, this.thirdFlag, this.fourthFlag, content, fn, changedFlags);
        return Unit.INSTANCE;
    }
}
