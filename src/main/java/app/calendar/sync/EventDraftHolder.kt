package app.calendar.sync

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import java.time.Instant
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.EventDraft

class EventDraftHolder(
    val draft: EventDraft,
    val item: AgendaItem?,
    val isNew: Boolean
) {
    /**
     * Structural equality means assigning an equal draft causes no state change.
     */
    val draftState = mutableStateOf(draft, structuralEqualityPolicy())
    fun setDraft(value: EventDraft) {
        draftState.value = value
    }
    /**
     * The range comes from the initial draft and isn't updated by setDraft.
     */
    var range: Pair<Instant, Instant> = draft.start to draft.end
    /** The draft came with a chosen time (a long-pressed slot): a to-do made from it keeps the time. */
    val timeSet: Boolean get() = isNew
}
