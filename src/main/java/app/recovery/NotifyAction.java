/*
 * Replays a titled composable from captured arguments. Mode 0 calls CalendarWidgets.BigTitle and
 * any other mode calls AuthHelpers.showTitledContent. Each gets the text, the b0.a_2 value, a cast
 * to T.p_2 as the composer, and flags ORed with 1 and passed through T.q_2.U.
 */
package app.recovery;

import app.ui.auth.AuthHelpers;
import app.ui.common.CalendarWidgets;

public final class NotifyAction implements c4.e_2 {
    public final int mode;
    public final String text;
    public final b0.a_2 channel;
    public final int flags;

    /**
     * The last argument picks the branch, and the argument named title is stored as flags.
     */
    public NotifyAction(String text, b0.a_2 icon, int title, int mode) {
        this.mode = mode;
        this.text = text;
        this.channel = icon;
        this.flags = title;
    }

    @Override
    public final Object j(Object a, Object b) {
        int mode = this.mode;
        T.p_2 $composer = (T.p_2) a;
        ((Integer) b).intValue();
        switch (mode) {
            case 0: {
                int i = T.q_2.U(flags | 1);
                b0.a_2 composableLambda = channel;
                CalendarWidgets.BigTitle(text, composableLambda, $composer, i);
                return N3.k_2.a;
            }
            default: {
                int i = T.q_2.U(flags | 1);
                b0.a_2 composableLambda = channel;
                AuthHelpers.showTitledContent(text, composableLambda, $composer, i);
                return N3.k_2.a;
            }
        }
    }
}
