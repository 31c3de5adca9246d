package util

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/** The horizontal inset of a screen's header and cards. */
val ScreenHorizontalPadding = 16.dp

/** An icon button tinted [tint], labelled [contentDescription] for accessibility. */
@Composable
fun IconAction(icon: ImageVector, contentDescription: String?, onClick: () -> Unit, tint: Color) {
    IconButton(onClick = onClick) { Icon(icon, contentDescription, tint = tint) }
}
