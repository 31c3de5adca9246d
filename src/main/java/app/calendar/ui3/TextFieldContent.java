package app.calendar.ui3;

import functions.Function1;
import functions.SuspendFunction2;
import runtime.Composer;
import runtime.Updater;
import ui.Modifier;
import text.TextStyleSpec;
import calendar.input.KeyboardOptions;
import calendar.ui.CalendarComposables;
import base.Unit;

/**
 * Restart lambda for InputField. It keeps all ten arguments so recomposition reproduces the same
 * call.
 */
public final class TextFieldContent implements SuspendFunction2 {
    public final String value;
    public final String placeholder;
    public final Modifier modifier;
    public final boolean enabled;
    public final TextStyleSpec textStyle;
    public final int maxLines;
    public final KeyboardOptions keyboardOptions;
    public final Function1 onValueChange;
    public final int changed;
    public final int flags;

    public TextFieldContent(String str, String str2, Modifier modifier, boolean z, TextStyleSpec textStyleSpec, int i, KeyboardOptions keyboardOptions, Function1 function1, int i2, int i3) {
        this.value = str;
        this.placeholder = str2;
        this.modifier = modifier;
        this.enabled = z;
        this.textStyle = textStyleSpec;
        this.maxLines = i;
        this.keyboardOptions = keyboardOptions;
        this.onValueChange = function1;
        this.changed = i2;
        this.flags = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Bit 1 is forced into `changed`. The second mask, `flags`, is passed through unchanged.
        int iUpdateChangedFlags = Updater.updateChangedFlags(this.changed | 1);
        CalendarComposables.InputField(this.value, this.placeholder, this.modifier, this.enabled, this.textStyle, this.maxLines, this.keyboardOptions, this.onValueChange, composer, iUpdateChangedFlags, this.flags);
        return Unit.INSTANCE;
    }
}
