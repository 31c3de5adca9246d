/*
 * Chooses between importing calendar data and finishing. With a uri, it launches IcsFileLoader in
 * the given scope and returns at once without calling onDone. Without a uri, it waits 300 ms and
 * then calls onDone.
 */
package app.calendar.ui3

import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.calendar.sync.CalendarViewModel
import me.galvoza.calendar.data.Ics

private suspend fun CoroutineScope.DelayedUriImport(
	uri: Uri?,
	onDone: () -> Unit,
	deleteCallback: CoroutineScope,
	model: CalendarViewModel,
	title: String,
	uid: String,
	pendingIcsTitle: MutableState<String?>,
	pendingIcsUid: MutableState<Boolean>,
	pendingIcsError: MutableState<Ics.File?>,
) = if (uri != null) {
	deleteCallback.launch {
		IcsFileLoader(model, uri, title, uid, pendingIcsTitle, pendingIcsUid, pendingIcsError)
	}
} else {
	delay(300)
	onDone()
}
