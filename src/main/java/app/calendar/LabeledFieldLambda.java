package app.calendar;

import app.calendar.ui2.AlertsUiKt;

/**
 * Replays TimeDialogContent with the connection, text, four flags and content in that order. All
 * four flags are plain booleans, so swapping two would go unnoticed by the compiler.
 */
public final class LabeledFieldLambda implements c4.e_2 {
    public final FlingScrollConnection connection;
    public final String text;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final boolean fourthFlag;
    public final b0.a_2 content;
    public final int changed;

    public LabeledFieldLambda(FlingScrollConnection connection, String text, boolean firstFlag, boolean secondFlag, boolean thirdFlag, boolean fourthFlag, b0.a_2 content, int changed) {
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
    public final Object j(Object composerArg, Object flagsArg) {
        T.p_2 fn = (T.p_2) composerArg;
        ((Integer) flagsArg).intValue();
        // Only changed is passed, with its low bit set (14 becomes 15); there are no default
        // flags.
        int changedFlags = T.q_2.U(this.changed | 1);
        FlingScrollConnection connection = this.connection;
        b0.a_2 content = this.content;
        AlertsUiKt.TimeDialogContent(connection, this.text, this.firstFlag, this.secondFlag, this.thirdFlag, this.fourthFlag, content, fn, changedFlags);
        return N3.k_2.a;
    }
}
