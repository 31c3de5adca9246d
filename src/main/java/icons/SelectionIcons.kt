package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.ui.graphics.vector.ImageVector

/** The mark of the chosen row in a picker. */
fun selectedIcon(): ImageVector = Icons.Filled.Check
