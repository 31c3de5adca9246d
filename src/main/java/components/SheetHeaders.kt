package components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import me.galvoza.calendar.R

/** The centred title of a picker sheet with a close button at the start. */
@Composable
fun SectionHeader(title: String, onClose: () -> Unit) {
    calendar.ui.SectionHeader(title, {
        IconButton(onClick = onClose) { Icon(Icons.Filled.Close, stringResource(R.string.common_close)) }
    })
}
