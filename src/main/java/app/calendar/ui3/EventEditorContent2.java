/*
 * Replays a call to AgendaSearchKt.searchField with arguments captured when the lambda was built,
 * so the field can be redrawn later. Before forwarding, the stored changed mask gets its lowest
 * bit set through Updater.updateChangedFlags, while flags goes through unchanged. The second
 * argument to invoke must be an Integer; null fails on getClass.
 */
package app.calendar.ui3;

import functions.Function1;
import functions.SuspendFunction2;
import runtime.Composer;
import runtime.Updater;
import ui.Modifier;
import calendar.input.KeyboardOptions;
import calendar.input.TextFieldStyle;
import base.Unit;

public final class EventEditorContent2 implements SuspendFunction2 {
    public final String text;
    public final String placeholder;
    public final Modifier modifier;
    public final KeyboardOptions keyboardOptions;
    public final TextFieldStyle textFieldStyle;
    public final Function1 onChange;
    public final int changed;
    public final int flags;

    public EventEditorContent2(String str, String str2, Modifier modifier, KeyboardOptions keyboardOptions, TextFieldStyle textFieldStyle, Function1 function1, int i, int i2) {
        this.text = str;
        this.placeholder = str2;
        this.modifier = modifier;
        this.keyboardOptions = keyboardOptions;
        this.textFieldStyle = textFieldStyle;
        this.onChange = function1;
        // Mask that receives the lowest-bit update. Example: 4 becomes 5 before the call.
        this.changed = i;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        int iUpdateChangedFlags = Updater.updateChangedFlags(this.changed | 1);
        // Passes the composer received in this call, not one captured earlier.
        AgendaSearchKt.searchField(this.text, this.placeholder, this.modifier, this.keyboardOptions, this.textFieldStyle, this.onChange, composer, iUpdateChangedFlags, this.flags);
        return Unit.INSTANCE;
    }
}
