package app.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.ui.graphics.vector.ImageVector

/** The close mark of sheet headers. */
val CloseIcon: ImageVector get() = Icons.Filled.Close

/** The magnifier of the search field. */
val SearchIcon: ImageVector get() = Icons.Filled.Search

/** The clear mark that empties a text field. */
val ClearIcon: ImageVector get() = Icons.Filled.Clear
