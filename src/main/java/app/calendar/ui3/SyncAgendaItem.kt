package app.calendar.ui3

import app.calendar.sync.saveAgendaItem
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventScope
import me.galvoza.calendar.core.AgendaItem

internal class SyncAgendaItem(
    private val repository: CalendarViewModel,
    private val item: AgendaItem,
) {
    /**
     * Saves as an edit of an existing item (create = false) applied to all occurrences
     * (EventScope.ALL).
     */
    suspend operator fun invoke() {
        saveAgendaItem(
            viewModel = repository,
            item = item,
            saveMode = EventScope.ALL,
            isAllDay = false,
        )
    }
}
