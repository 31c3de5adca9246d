/*
 * Supplies a text button with label resource 2131820585 that runs the given action. It receives
 * the negation of busyState's value as its idle argument, so it follows that Boolean state. The
 * variant 0 path and the other path do the same work.
 */
package app.calendar.ui3;

import app.calendar.widgets.Buttons;

public final class CancelButtonContent implements c4.e_2 {
    public final int variant;
    public final c4.a_2 action;
    public final T.W_2 busyState;

    public CancelButtonContent(c4.a_2 action, T.W_2 busyState, int variant) {
        this.variant = variant;
        this.action = action;
        this.busyState = busyState;
    }

    @Override
    public final Object j(Object composerArg, Object changed) {
        switch (variant) {
            case 0:
                {
                    T.p_2 composer = (T.p_2) composerArg;
                    if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                        composer.P();
                    } else {
                        String label = a.a_2.c0(2131820585, composer);
                        // busyState must hold a non-null Boolean, because the cast and unboxing
                        // throw otherwise. When true is stored, idle is false.
                        boolean idle = !(Boolean) busyState.getValue();
                        Buttons.textButton(label, action, null, idle, false, 0L, null, composer, 0, 116);
                    }
                    return N3.k_2.a;
                }
            default:
                {
                    T.p_2 composer = (T.p_2) composerArg;
                    if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                        composer.P();
                    } else {
                        String label = a.a_2.c0(2131820585, composer);
                        boolean idle = !(Boolean) busyState.getValue();
                        Buttons.textButton(label, action, null, idle, false, 0L, null, composer, 0, 116);
                    }
                    return N3.k_2.a;
                }
        }
    }
}
