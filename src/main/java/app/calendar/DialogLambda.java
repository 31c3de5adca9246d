package app.calendar;

import app.calendar.ui2.AlertsUiKt;
import app.recovery.RecoveryScreenKt;

/**
 * Two shapes share these fields: variant 0 shows an alert dialog and variant 1 a phrase word
 * field. target and content are typed Object so each constructor can store a different type there.
 */
public final class DialogLambda implements c4.e_2 {
    public final int variant;
    public final int firstInt;
    public final String text;
    public final Object target;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final Object content;
    public final c4.a_2 action;
    public final int secondInt;

    public DialogLambda(Object target, String text, c4.a_2 action, boolean firstFlag, boolean secondFlag, boolean thirdFlag, b0.a_2 content, int firstInt, int secondInt) {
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

    /**
     * The int roles swap here: firstInt is passed as the first argument, and secondInt carries the
     * change flags.
     */
    public DialogLambda(int firstInt, String text, c4.c_2 target, boolean firstFlag, boolean secondFlag, boolean thirdFlag, f0.o_2 content, c4.a_2 action, int secondInt) {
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
    public final Object j(Object composerArg, Object flagsArg) {
        T.p_2 fn = (T.p_2) composerArg;
        if (this.variant == 0) {
            ((Integer) flagsArg).intValue();
            // In variant 0, firstInt carries the change flags and secondInt passes through
            // unchanged.
            int changedFlags = T.q_2.U(this.firstInt | 1);
            b0.a_2 composableLambda = (b0.a_2) this.content;
            int i = this.secondInt;
            AlertsUiKt.AlertDialog(this.target, this.text, this.action, this.firstFlag, this.secondFlag, this.thirdFlag, composableLambda, fn, changedFlags, i);
            return N3.k_2.a;
        }
        ((Integer) flagsArg).intValue();
        int changedFlags2 = T.q_2.U(this.secondInt | 1);
        RecoveryScreenKt.PhraseWordField(this.firstInt, this.text, (c4.c_2) this.target, this.firstFlag, this.secondFlag, this.thirdFlag, (f0.o_2) this.content, this.action, fn, changedFlags2);
        return N3.k_2.a;
    }
}
