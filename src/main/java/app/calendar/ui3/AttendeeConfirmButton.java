/*
 * Supplies content that shows a text button with the fixed label resource 2131820584. Its action
 * is an AttendeeInputAction in variant 0, which hands the input, suggestions and attendees to
 * AttendeeEditor.applySelection. The action is reused from the composer unless a captured value is
 * reported changed.
 */
package app.calendar.ui3;

import java.util.ArrayList;
import java.util.List;

import app.calendar.widgets.Buttons;

public final class AttendeeConfirmButton implements c4.e_2 {
    public final ArrayList suggestions;
    public final String text;
    public final c4.c_2 onChange;
    public final List attendees;
    public final c4.a_2 onDone;
    public final T.W_2 inputState;

    public AttendeeConfirmButton(T.W_2 inputState, c4.a_2 onDone, c4.c_2 onChange, String text, ArrayList suggestions,
            List attendees) {
        this.suggestions = suggestions;
        this.text = text;
        this.onChange = onChange;
        this.attendees = attendees;
        this.onDone = onDone;
        this.inputState = inputState;
    }

    @Override
    public final Object j(Object composerArg, Object changed) {
        T.p_2 composer = (T.p_2) composerArg;
        // With the low two bits of changed equal to 2 and composer.C() true, only composer.P()
        // runs and no button is drawn.
        if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
            composer.P();
        } else {
            String label = a.a_2.c0(2131820584, composer);
            composer.W(-1224400529);
            ArrayList suggestions = this.suggestions;
            boolean changedSuggestions = composer.h(suggestions);
            String text = this.text;
            boolean invalid = changedSuggestions | composer.f(text) | composer.f(this.onChange)
                    | composer.h(this.attendees) | composer.f(onDone);
            Object remembered = composer.K();
            // The action is built when any check is true or when composer.K() returns T.l_2.a;
            // otherwise the object from composer.K() is reused as is. The checks are ORed without
            // short-circuit, so each one runs on every pass.
            if (invalid || remembered == T.l_2.a) {
                T.W_2 inputState = this.inputState;
                c4.a_2 onDone = this.onDone;
                c4.c_2 onChange = this.onChange;
                List attendees = this.attendees;
                remembered = new AttendeeInputAction(onDone, inputState, suggestions, text, onChange, attendees, 0);
                composer.i0(remembered);
            }
            c4.a_2 action = (c4.a_2) remembered;
            composer.r(false);
            Buttons.textButton(label, action, null, false, false, 0L, null, composer, 0, 124);
        }
        return N3.k_2.a;
    }
}
