/*
 * Draws a single-line username input inside a row, followed by a divider and a fixed domain suffix
 * while the text holds no '@'. Typed edits and autofilled values both go out through the same
 * onValueChange, and focus changes are reported through focused. HintDecoration wraps the inner
 * text field and shows the hint until the first character is typed.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package app.recovery

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.theme.ColorTokens
import app.theme.Typography
import app.ui.common.CalendarWidgets

/**
 * isNew selects the NewUsername autofill type instead of Username. username becomes the field's
 * accessibility description, which is separate from the edited text.
 */
@Composable
internal fun RowScope.UsernameFieldContent(
    modifier: Modifier,
    isNew: Boolean,
    onValueChange: (String) -> Unit,
    username: String,
    onDone: () -> Unit,
    text: String,
    isError: Boolean,
    hint: String,
    focused: (Boolean) -> Unit,
) {
    // weight(1f, fill = true) gives the field all the row width left after the suffix, which keeps
    // its natural size. The Email keyboard shows a Next action, and pressing it calls onDone.
    BasicTextField(
        value = text,
        onValueChange = {
            onValueChange(it)
        },
        modifier = CalendarWidgets.autofill(
            modifier
                .weight(1f, fill = true)
                .onFocusChanged { focused(it.isFocused) },
            if (isNew) AutofillType.NewUsername else AutofillType.Username,
            onValueChange
        ).semantics(mergeDescendants = false) { contentDescription = username },
        enabled = isError,
        textStyle = Typography.displayLarge.copy(
            color = ColorTokens.current.onSurface
        ),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Next
        ),
        keyboardActions = KeyboardActions(onNext = { onDone() }),
        singleLine = true,
        cursorBrush = SolidColor(CalendarWidgets.cursorColor()),
        decorationBox = { innerTextField ->
            HintDecoration(
                text,
                hint,
                innerTextField
            )
        }
    )
    // Without an '@' the field holds only the local part, so the domain is shown after a divider
    if (!text.contains('@')) {
        // For the text abc, the divider and suffix appear. Typing abc@d removes both, and the
        // field widens into the freed space.
        Box(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .width(1.dp)
                .height(24.dp)
                .background(ColorTokens.current.outline, RectangleShape)
        )
        Text(
            text = "@mail.example",
            modifier = Modifier
                .padding(end = 16.dp),
            color = ColorTokens.current.onSurfaceVariant,
            style = Typography.displayLarge,
        )
    }
}

@Composable
private fun HintDecoration(
    text: String,
    hint: String,
    innerTextField: @Composable () -> Unit,
) {
    Box(contentAlignment = Alignment.CenterStart) {
        // The hint is drawn only for empty text, so even a single space hides it.
        if (text.isEmpty()) {
            Text(
                text = hint,
                color = ColorTokens.current.onSurfaceVariant,
                maxLines = 1,
                style = Typography.displayLarge,
            )
        }
        // This is drawn after the hint, so the editable text and cursor sit on top of it in the
        // same start-aligned Box.
        innerTextField()
    }
}
