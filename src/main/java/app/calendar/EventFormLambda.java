package app.calendar;

import app.ui.common.CalendarWidgets;

/**
 * Replays NotificationDialog with its eight captured values. Only changed is adjusted, and there
 * are no separate default flags.
 */
public final class EventFormLambda implements c4.e_2 {
    public final String firstText;
    public final String secondText;
    public final String thirdText;
    public final String fourthText;
    /**
     * Kept boxed and passed as is, so a null number reaches NotificationDialog without being
     * unboxed here.
     */
    public final Integer number;
    public final String fifthText;
    public final c4.a_2 firstAction;
    public final c4.a_2 secondAction;
    public final int changed;

    public EventFormLambda(String firstText, String secondText, String thirdText, String fourthText, Integer number, String fifthText, c4.a_2 firstAction, c4.a_2 secondAction, int changed) {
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
    public final Object j(Object composerArg, Object flagsArg) {
        T.p_2 fn = (T.p_2) composerArg;
        ((Integer) flagsArg).intValue();
        // The low bit is always set, so 2 becomes 3.
        int changedFlags = T.q_2.U(this.changed | 1);
        Integer num = this.number;
        String str = this.fifthText;
        c4.a_2 secondAction = this.secondAction;
        CalendarWidgets.NotificationDialog(this.firstText, this.secondText, this.thirdText, this.fourthText, num, str, this.firstAction, secondAction, fn, changedFlags);
        return N3.k_2.a;
    }
}
