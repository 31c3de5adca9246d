/*
 * Raises the saving flag, suspends until saveDraftAndNavigate finishes with the draft, then lowers
 * the flag.
 */
package app.calendar.ui3

import androidx.compose.runtime.MutableState
import app.calendar.sync.saveDraftAndNavigate
import app.calendar.sync.CalendarViewModel
import me.galvoza.calendar.core.EventDraft

suspend fun saveEventJob(
    state: CalendarViewModel,
    draft: EventDraft,
    saving: MutableState<Boolean>,
) {
    saving.value = true
    saveDraftAndNavigate(state, draft)
    // This line runs only when the save returns normally. An exception or a cancellation leaves
    // the flag true.
    saving.value = false
}
