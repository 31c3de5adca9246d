/*
 * Builds the decoration for the two-step code field. `CodeBoxesField` keeps a focus flag set by
 * `onFocusChanged` and hands it with the code to a new `CodeBoxesContent` in mode 0 as the text
 * field's `decorationBox`. Mode 0 draws six equal boxes from `code`, highlights the next free box
 * while focused, and does not call the inner field lambda. Any other mode reads `codeState` as the
 * text, draws `code` as a placeholder while the text is empty, and then draws the inner field on
 * top.
 */
package app.recovery

import screen.call
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.theme.ColorTokens
import app.theme.Typography as AppTypography

// Lambdas of the verification code field: mode 0 draws the six code boxes,
// any other mode decorates the text field and shows a placeholder while it is empty.
class CodeBoxesContent(
    val mode: Int,
    val codeState: MutableState<*>,
    val code: String,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any? {
        // In mode 0 the state's value is read as a Boolean focus flag, in the other mode as the
        // String text, so the caller must pass the matching state.
        val state: State<*> = codeState
        val modifier = Modifier
        when (mode) {
            0 -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // `CodeBoxesField` passes 0, and 0 and 0x11 is 0, not 16, so the boxes are
                // redrawn.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val rowModifier = modifier.fillMaxWidth(1.0f)
                    val arrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally)
                    call(composer) { Row(rowModifier, arrangement, Alignment.Top) {
                    composer.startReplaceableGroup(1542421251)
                    for (index in 0 until 6) {
                        val focused = state.value as Boolean
                        // The box where the next digit goes is highlighted while the field has focus.
                        val active = focused && index == Math.min(code.length, 5)
                        val shape = RoundedCornerShape(12.dp)
                        if (!(1.0f > 0.0)) {
                            throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                        }
                        // With weight 1 and fill false the boxes share the row equally, each at
                        // most 48dp wide and at least 56dp tall.
                        val boxModifier = modifier.weight(1.0f.coerceAtMost(Float.MAX_VALUE), false)
                            .widthIn(max = 48.dp).fillMaxWidth(1.0f).heightIn(min = 56.dp)
                            .background(ColorTokens.schemeFor(composer).field, shape)
                        // The active box gets a 1.5dp accent border; the others get 1dp in the
                        // outline color.
                        val borderWidth = if (active) 1.5f else 1f
                        val borderColor: androidx.compose.ui.graphics.Color
                        if (active) {
                            // Separate group keys for the two branches keep their composition
                            // slots apart when the active box moves.
                            composer.startReplaceableGroup(614520104)
                            borderColor = ColorTokens.schemeFor(composer).accent
                            composer.endReplaceableGroup()
                        } else {
                            composer.startReplaceableGroup(614520771)
                            borderColor = ColorTokens.schemeFor(composer).outline
                            composer.endReplaceableGroup()
                        }
                        val borderedModifier = boxModifier.border(borderWidth.dp, borderColor, shape)
                        val center = Alignment.Center
                        call(composer) { Box(borderedModifier, center) {
                        // Positions past the end of `code` show an empty string, so unfilled boxes
                        // stay blank.
                        val digit = code.getOrNull(index)?.toString() ?: ""
                        val digitStyle = AppTypography.displayMedium.copy(fontFamily = AppTypography.titleLarge.fontFamily)
                        Text(digit, color = ColorTokens.schemeFor(composer).onSurface, style = digitStyle)
                        } }
                    }
                    composer.endReplaceableGroup()
                    } }
                }
            }

            else -> {
                val inner = p1 as (Composer, Int) -> Unit
                val composer = p2 as Composer
                val changedIn = (p3 as Number).toInt()
                // If bits 1 and 2 are unset they are filled from whether `inner` changed, 4 if so
                // and 2 if not; with `changedIn` 0 and the same `inner` this gives 2, and 2 and
                // 0x13 is 2, not 18, so the body runs.
                val changed = if ((6 and changedIn) == 0) changedIn or (if (composer.changedInstance(inner)) 4 else 2) else changedIn
                if ((changed and 0x13) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    call(composer) { Box(modifier, Alignment.TopStart) {
                    composer.startReplaceableGroup(916153908)
                    // The placeholder is the `code` parameter and shows only while the state's
                    // text is empty.
                    if ((state.value as String).length == 0) {
                        val placeholderStyle = AppTypography.bodyLarge
                        val placeholderColor = ColorTokens.schemeFor(composer).onSurfaceVariant
                        Text(code, color = placeholderColor, style = placeholderStyle)
                    }
                    composer.endReplaceableGroup()
                    // `inner` is drawn after the placeholder so it sits above it, and it receives
                    // only the bits under mask 0xe.
                    inner(composer, changed and 0xe)
                    } }
                }
            }
        }
        return Unit
    }
}

/** The two-step code field: the typed code drawn as six boxes (kind 0 above). */
@Composable
internal fun CodeBoxesField(code: String, onCodeChange: (String) -> Unit) {
    val focused = remember { mutableStateOf(false) }
    BasicTextField(
        code,
        onCodeChange,
        Modifier.fillMaxWidth().onFocusChanged { focused.value = it.isFocused },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done),
        singleLine = true,
        decorationBox = { inner -> CodeBoxesContent(0, focused, code)(inner, currentComposer, 0) },
    )
}
