/*
 * Replays one of two composables when its scope restarts: variant 0 redraws AlertsUiKt.AlertDialog
 * and variant 1 redraws RecoveryScreenKt.PhraseWordField. Each constructor fixes the variant and
 * stores its values in shared, loosely typed fields, and invoke casts them back. The two integer
 * fields swap roles between the variants.
 */
package app.calendar;

import app.calendar.ui2.AlertsUiKt;
import app.recovery.RecoveryScreenKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class DialogLambda implements Function2 {
    public final int variant;
    /**
     * In variant 0 this is the changed mask of the dialog call. In variant 1 it is the first
     * argument of PhraseWordField, and the mask moves to secondInt.
     */
    public final int firstInt;
    public final String text;
    public final Object target;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    /**
     * Holds a ComposableLambda in variant 0, which is cast to Function4 when used, and a Modifier
     * in variant 1.
     */
    public final Object content;
    public final Function0 action;
    public final int secondInt;

    public DialogLambda(Object target, String text, Function0 action, boolean firstFlag, boolean secondFlag, boolean thirdFlag, ComposableLambda content, int firstInt, int secondInt) {
        this.variant = 0;
        this.target = target;
        this.text = text;
        this.action = action;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.content = content;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    public DialogLambda(int firstInt, String text, Function1 target, boolean firstFlag, boolean secondFlag, boolean thirdFlag, Modifier content, Function0 action, int secondInt) {
        this.variant = 1;
        this.firstInt = firstInt;
        this.text = text;
        this.target = target;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.content = content;
        this.action = action;
        this.secondInt = secondInt;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer fn = (Composer) composerArg;
        // Any value other than 0 takes the PhraseWordField path. Only the two constructors set
        // variant, and they set it to 0 or 1.
        if (this.variant == 0) {
            ((Integer) flagsArg).intValue();
            int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.firstInt | 1);
            Function4 composableLambda = (Function4) this.content;
            int i = this.secondInt;
            AlertsUiKt.AlertDialog(this.target, this.text, this.action, this.firstFlag, this.secondFlag, this.thirdFlag, composableLambda, fn, changedFlags, i);
            return Unit.INSTANCE;
        }
        ((Integer) flagsArg).intValue();
        // The mask comes from secondInt here, so 2 becomes 3. The target field is cast to
        // Function1 and content is cast to Modifier.
        int changedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.secondInt | 1);
        RecoveryScreenKt.PhraseWordField(this.firstInt, this.text, (Function1) this.target, this.firstFlag, this.secondFlag, this.thirdFlag, (Modifier) this.content, this.action, fn, changedFlags2);
        return Unit.INSTANCE;
    }
}
