package app.calendar.ui3

import me.galvoza.calendar.core.AgendaItem
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventScope
import app.calendar.sync.saveAgendaItem
import kotlinx.coroutines.CoroutineScope

/**
 * allowRemote is passed on as saveAgendaItem's last flag (the other guests are emailed when set).
 */
suspend fun CoroutineScope.itemActionCoroutine(viewModel: CalendarViewModel, item: AgendaItem, scope: EventScope, allowRemote: Boolean) {
    if (saveAgendaItem(
            viewModel = viewModel,
            item = item,
            saveMode = scope,
            isAllDay = allowRemote
        )
    ) {
        // The selection is cleared only when the save reports success.
        viewModel.selectedItem = null
    }
}
