/*
 * Renders one piece of the event form chosen by kind, reading and writing a single shared
 * MutableState. The value's type depends on kind: a Boolean for kinds 0, 3, 4 and 5, and a
 * nullable String for kind 2 and any other kind. The casts assume those types, so any other value
 * fails when read.
 */
package app.calendar.ui3

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import app.calendar.R
import app.calendar.form.FormRow
import app.calendar.form.FormTextField
import app.calendar.icons.ExpandIcon
import app.calendar.theme.InputTextStyle
import app.calendar.theme.appColors

/**
 * Content blocks of the event form. Kinds 1, 3 and 4 are placed in a FormRow,
 * the others in a FormGroup.
 */
class FormContent(private val kind: Int, private val state: MutableState<Any?>) {

    @Composable
    operator fun invoke(scope: Any) {

        when (kind) {

            0 -> {

                // Each tap flips the full-day value.
                val onClick = remember(state) { { state.value = !(state.value as Boolean) } }

                FormRow(
                    stringResource(R.string.event_full_day),
                    Modifier.clickable(role = Role.Button, onClick = onClick),
                    false,
                    appColors().primaryText
                )

            }

            // Kind 1 shows RequiredIndicator only while the value is null, and kind 3 only while
            // its flag is true.
            1 -> if ((state.value as String?) == null) RequiredIndicator()

            2 -> {

                val onValueChange = remember(state) { { value: String -> state.value = value } }

                ValuePicker(state.value as String?, onValueChange = onValueChange)

            }

            3 -> if (state.value as Boolean) RequiredIndicator()

            // The arrow is turned 180 degrees while the flag is true and is drawn unrotated
            // otherwise.
            4 -> Icon(

                ExpandIcon,
                contentDescription = null,
                modifier = Modifier.rotate(if (state.value as Boolean) 180f else 0f),
                tint = appColors().primaryText

            )

            5 -> {

                val onClick = remember(state) { { state.value = !(state.value as Boolean) } }

                FormRow(
                    stringResource(R.string.event_rec),
                    Modifier.clickable(role = Role.Button, onClick = onClick),
                    false,
                    appColors().primaryText
                ) {
                    // The nested kind 4 reads the same state, so the arrow flips with each tap on
                    // this row.
                    FormContent(4, state)(this)
                }

                // scope must be a ColumnScope here or the cast throws; the ColumnScope
                // AnimatedVisibility then animates ExpandedSectionContent in and out as the flag
                // changes.
                with(scope as ColumnScope) {
                    AnimatedVisibility(
                        visible = state.value as Boolean,
                        content = ExpandedSectionContent
                    )
                }

            }

            else -> {

                // Kinds outside 0 to 5 fall through to the title text field, which writes each
                // edit straight back into state.
                val onValueChange = remember(state) { { value: String -> state.value = value } }

                FormTextField(
                    value = state.value as String?,
                    label = stringResource(R.string.event_title),
                    isError = false,
                    textStyle = InputTextStyle,
                    onValueChange = onValueChange
                )

            }

        }

    }
}
