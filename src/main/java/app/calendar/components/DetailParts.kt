package app.calendar.components

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.common.PrimaryButton
import app.ui.common.TextActionButton

// Parts of the details panel (AgendaItemComposables.renderItemDetails), written from it.

/** Side padding of the details panel's body. */
val ContentPadding = 20.dp

/** A text button of the panel's header, as wide as its text; [filled] draws it as the primary button. */
@Composable
fun HeaderTextButton(text: String, onClick: () -> Unit, filled: Boolean = false) {
    val fit = Modifier.width(IntrinsicSize.Max)
    if (filled) PrimaryButton(text, onClick, fit) else TextActionButton(text, onClick, fit)
}
