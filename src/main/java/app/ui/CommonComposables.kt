package app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** Layout helpers shared by the editor forms. */
object CommonComposables {
    /** The horizontal inset of content that lines up with the form cards. */
    fun screenInset(modifier: Modifier, inset: Dp): Modifier = modifier.padding(horizontal = inset)
}
