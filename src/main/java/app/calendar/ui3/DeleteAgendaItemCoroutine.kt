/*
 * Suspend block that syncs an agenda item under a busy label and, if the sync succeeds, waits for
 * reloads before reselecting the item.
 */
package app.calendar.ui3

import androidx.compose.runtime.MutableState
import app.calendar.lookup.ownerViewModel
import kotlinx.coroutines.CoroutineScope
import me.galvoza.calendar.core.AgendaItem
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.syncItem

class DeleteAgendaItemCoroutine(
    private val label: String,
    private val viewModel: CalendarViewModel,
    private val item: AgendaItem,
    private val titleState: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The title holds the label for as long as the sync and the reloads run, and it is set
        // back to null on both outcomes.
        titleState.value = label
        val synced = syncItem(viewModel, item, label)
        if (!synced) {
            titleState.value = null
        } else {
            // Wait for both loads, then reselect the item's fresh copy
            viewModel.openJob?.join()
            ownerViewModel(item, viewModel).openJob?.join()
            val updated = viewModel.todos.firstOrNull { value -> value.id == item.id }
            viewModel.selectedItem = updated
            titleState.value = null
        }
    }
}
