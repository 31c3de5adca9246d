/*
 * Supplies content that shows a filled attendee button. Its label depends on whether the current
 * input is valid. Its action is an AttendeeInputAction in variant 1, which adds the input as an
 * attendee or otherwise calls onDone. The action object is cached through the composer and rebuilt
 * only when one of the captured values is reported changed.
 */
package app.calendar.ui3;

import java.util.ArrayList;
import java.util.List;

import app.calendar.widgets.Buttons;

public final class AttendeeAddButton implements c4.e_2 {
    public final ArrayList suggestions;
    public final String text;
    public final c4.c_2 onChange;
    public final List attendees;
    public final c4.a_2 onDone;
    public final T.W_2 inputState;

    public AttendeeAddButton(T.W_2 inputState, c4.a_2 onDone, c4.c_2 onChange, String text, ArrayList suggestions,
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
        // When the low two bits of changed equal 2 and composer.C() returns true, only
        // composer.P() runs and no button is drawn.
        if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
            composer.P();
        } else {
            T.W_2 inputState = this.inputState;
            // The label is resource 2131820583 when AttendeeEditor.isValidInput accepts the
            // k4.n_2.t0 form of the input text, and 2131820591 otherwise. It is recomputed from
            // inputState on every run.
            String label = a.a_2.c0(
                    AttendeeEditor.isValidInput(k4.n_2.t0((String) inputState.getValue()).toString()) ? 2131820583
                            : 2131820591, composer);
            composer.W(-1224400529);
            ArrayList suggestions = this.suggestions;
            boolean changedSuggestions = composer.h(suggestions);
            String text = this.text;
            // inputState is not among these checks, and the cached action reads inputState's value
            // only when it runs.
            boolean invalid = changedSuggestions | composer.f(text) | composer.f(onChange) | composer.h(attendees)
                    | composer.f(onDone);
            Object remembered = composer.K();
            if (invalid || remembered == T.l_2.a) {
                remembered = new AttendeeInputAction(onDone, inputState, suggestions, text, onChange, attendees, 1);
                composer.i0(remembered);
            }
            c4.a_2 action = (c4.a_2) remembered;
            composer.r(false);
            Buttons.filledButton(label, action, false, composer, 0, 4);
        }
        return N3.k_2.a;
    }
}
