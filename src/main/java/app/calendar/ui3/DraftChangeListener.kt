/*
 * DraftChangeListener is a function object taking an EventDraft. It holds the agenda item, the
 * initial draft, the view model and the editor state, and it passes each updated draft with them
 * to onDraftChanged.
 */
package app.calendar.ui3

import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.EventDraft
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventDraftHolder

class DraftChangeListener(
    val agendaItem: AgendaItem,
    val initialDraft: EventDraft,
    val viewModel: CalendarViewModel,
    val editorState: EventDraftHolder,
    val kind: Int,
) : (EventDraft) -> Unit {
    override fun invoke(updated: EventDraft) {
        if (kind == 0) {
            onDraftChanged(agendaItem, initialDraft, viewModel, editorState, updated)
        } else {
            onDraftChanged(agendaItem, initialDraft, viewModel, editorState, updated)
        }
    }
}
