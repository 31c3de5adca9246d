/*
 * Renders a single-line text field that takes the remaining width of its Row, and the opt-in
 * covers the experimental Compose UI APIs the file uses. Its modifier is layered step by step and
 * then handed to BasicTextField, and every keyboard action routes to onInput.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package app.recovery

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.ui.common.CalendarWidgets
import app.theme.ColorTokens
import app.theme.Typography

// Single-line input inside a field box; every keyboard action submits.
@Composable
fun RowScope.TextFieldContent(
    modifier: Modifier,
    colors: AutofillType,
    onChange: (String) -> Unit,
    label: String,
    onInput: () -> Unit,
    text: String,
    enabled: Boolean,
    style: KeyboardOptions,
    focused: (Boolean) -> Unit,
) {
    // weight with fill takes the row's leftover width after the other children are measured.
    val field = modifier
        .weight(1f, fill = true)
        .padding(end = 16.dp)
    val field2 = field.onFocusChanged { focused(it.isFocused) }
    // The autofill wiring receives colors as the AutofillType and the same onChange that typing
    // uses.
    val field3 = CalendarWidgets.autofill(field2, colors, onChange)
    val field4 = field3.semantics { contentDescription = label }
    // Done, Go, Next and Send all call onInput, so whichever IME action the keyboard options
    // request, it submits the field.
    BasicTextField(
        value = text,
        onValueChange = onChange,
        modifier = field4,
        enabled = enabled,
        textStyle = Typography.headlineMedium.copy(color = ColorTokens.current.onSurface),
        keyboardOptions = style,
        keyboardActions = KeyboardActions(
            onDone = { onInput() },
            onGo = { onInput() },
            onNext = { onInput() },
            onSend = { onInput() },
        ),
        singleLine = true,
        cursorBrush = SolidColor(CalendarWidgets.getAccentColor()),
    )
}
