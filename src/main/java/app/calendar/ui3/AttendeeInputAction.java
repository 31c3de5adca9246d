/*
 * Click action shared by the two attendee buttons. Variant 0, used by AttendeeConfirmButton, hands
 * everything to AttendeeEditor.applySelection. Any other variant (AttendeeAddButton uses 1) checks
 * the input and either adds it or calls onDone. All inputs are captured at construction, and only
 * inputState's value is read at run time.
 */
package app.calendar.ui3;

import java.util.ArrayList;
import java.util.List;

public final class AttendeeInputAction implements c4.a_2 {
    public final int variant;
    public final c4.a_2 onDone;
    public final T.W_2 inputState;
    public final ArrayList suggestions;
    public final String text;
    public final c4.c_2 onChange;
    public final List attendees;

    /**
     * The constructor takes onDone before inputState, but applySelection takes inputState, onDone,
     * onChange, text, suggestions, attendees, so the call reorders the arguments.
     */
    public AttendeeInputAction(c4.a_2 onDone, T.W_2 inputState, ArrayList suggestions, String text, c4.c_2 onChange,
            List attendees, int variant) {
        this.variant = variant;
        this.onDone = onDone;
        this.inputState = inputState;
        this.suggestions = suggestions;
        this.text = text;
        this.onChange = onChange;
        this.attendees = attendees;
    }

    @Override
    public final Object a() {
        switch (variant) {
            case 0:
                {
                    T.W_2 inputState = this.inputState;
                    ArrayList suggestions = this.suggestions;
                    String text = this.text;
                    c4.c_2 onChange = this.onChange;
                    List attendees = this.attendees;
                    AttendeeEditor.applySelection(inputState, onDone, onChange, text, suggestions, attendees);
                    return N3.k_2.a;
                }
            default:
                {
                    T.W_2 inputState = this.inputState;
                    // Adds the trimmed input when it is valid, otherwise falls back to the plain action
                    if (AttendeeEditor.isValidInput(k4.n_2.t0((String) inputState.getValue()).toString())) {
                        // The input is read and passed through k4.n_2.t0 a second time, after the
                        // check. addAttendee gets that result with suggestions, text, onChange,
                        // attendees, inputState and null as its last argument.
                        String trimmed = k4.n_2.t0((String) inputState.getValue()).toString();
                        AttendeeEditor.addAttendee(this.suggestions, text, this.onChange, this.attendees, inputState,
                                trimmed, null);
                    } else {
                        onDone.a();
                    }
                    return N3.k_2.a;
                }
        }
    }
}
