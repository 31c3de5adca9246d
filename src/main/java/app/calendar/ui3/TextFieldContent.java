/*
 * Replays a call to CalendarComposables.InputField with the value, placeholder, modifier, enabled
 * flag, text style, line limit, keyboard options and change handler captured earlier, so the field
 * can be drawn again later. Before forwarding, the stored changed mask gets its lowest bit set
 * through RecomposeScopeImplKt.updateChangedFlags; flags passes unchanged. The second argument to
 * invoke must be an Integer.
 */
package app.calendar.ui3;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.foundation.text.KeyboardOptions;
import calendar.ui.CalendarComposables;
import kotlin.Unit;

public final class TextFieldContent implements Function2 {
    public final String value;
    public final String placeholder;
    public final Modifier modifier;
    public final boolean enabled;
    public final TextStyle textStyle;
    /**
     * Forwarded as is; this class puts no bounds on it.
     */
    public final int maxLines;
    public final KeyboardOptions keyboardOptions;
    public final Function1 onValueChange;
    /**
     * Only this mask is modified: 2 becomes 3, while an odd value such as 5 stays 5.
     */
    public final int changed;
    /**
     * Passed through untouched as the last argument.
     */
    public final int flags;

    public TextFieldContent(String str, String str2, Modifier modifier, boolean z, TextStyle textStyleSpec, int i, KeyboardOptions keyboardOptions, Function1 function1, int i2, int i3) {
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
        int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // The composer comes from this call, so the field is drawn into whatever composition
        // invokes the lambda.
        CalendarComposables.InputField(this.value, this.placeholder, this.modifier, this.enabled, this.textStyle, this.maxLines, this.keyboardOptions, this.onValueChange, composer, iUpdateChangedFlags, this.flags);
        return Unit.INSTANCE;
    }
}
