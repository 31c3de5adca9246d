/*
 * Imports a calendar file from a Uri through the view model and writes the outcome into three
 * Compose states. Loading is true only while the import runs, and a null result or one with no
 * events sets the matching message and clears the file.
 */
package app.calendar.ui3

import android.net.Uri
import androidx.compose.runtime.MutableState
import app.calendar.sync.importFromUrl
import app.calendar.sync.CalendarViewModel
import me.galvoza.calendar.data.Ics

suspend fun IcsFileLoader(
    repository: CalendarViewModel,
    uri: Uri,
    unsupportedMessage: String,
    emptyMessage: String,
    errorState: MutableState<String?>,
    loadingState: MutableState<Boolean>,
    fileState: MutableState<Ics.File?>,
) {
    errorState.value = null
    loadingState.value = true

    val loaded = repository.importFromUrl(uri)

    loadingState.value = false

    errorState.value = when {
        loaded == null -> unsupportedMessage
        loaded.events.isEmpty() -> emptyMessage
        else -> null
    }
    fileState.value = if (loaded != null && loaded.events.isNotEmpty()) loaded else null
}
