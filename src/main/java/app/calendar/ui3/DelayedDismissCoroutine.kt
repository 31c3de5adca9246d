package app.calendar.ui3

import kotlinx.coroutines.delay
import me.galvoza.calendar.core.AgendaItem

/** For a new event without a title, calls [requester] after a short delay unless a save or delete is running. */
suspend fun delayedDismiss(
    existing: AgendaItem?,
    d: me.galvoza.calendar.core.EventDraft,
    requester: androidx.compose.ui.focus.FocusRequester,
    isSaving: androidx.compose.runtime.MutableState<Boolean>,
    isDeleting: androidx.compose.runtime.MutableState<Boolean>,
) {
    if (existing == null && d.title.isEmpty()) {
        // The flags are read after the wait, so a save or delete started during those 350 ms
        // suppresses the call.
        delay(350L)
        if (!isSaving.value && !isDeleting.value) requester.requestFocus()
    }
}
