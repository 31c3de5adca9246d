package app.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.ui.graphics.vector.ImageVector

/** The close mark of sheet headers. */
val CloseIcon: ImageVector get() = Icons.Filled.Close
