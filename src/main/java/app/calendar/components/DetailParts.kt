package app.calendar.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.ui.common.PrimaryButton
import app.ui.common.TextActionButton

// Parts of the details panel (AgendaItemComposables.renderItemDetails), written from it.

/** Side padding of the details panel's body. */
val ContentPadding = 20.dp

/** A text button of the panel's header; [filled] draws it as the primary button. */
@Composable
fun HeaderTextButton(text: String, onClick: () -> Unit, filled: Boolean = false) {
    if (filled) PrimaryButton(text, onClick) else TextActionButton(text, onClick)
}
