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
     * Removes the whole series (EventScope.ALL) through saveAgendaItem; the last flag is false,
     * so no guest is emailed.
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
