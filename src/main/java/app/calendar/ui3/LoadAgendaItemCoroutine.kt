/*
 * Replaces the produceState value with the item's invitation status map, loaded through the view
 * model, once loading returns.
 */
package app.calendar.ui3

import androidx.compose.runtime.ProduceStateScope
import app.calendar.sync.loadInvitationStatus
import app.calendar.sync.CalendarViewModel
import me.galvoza.calendar.core.AgendaItem

private suspend fun ProduceStateScope<Map<String, String>?>.LoadAgendaItemCoroutine(viewModel: CalendarViewModel, item: AgendaItem) {
    value = loadInvitationStatus(viewModel, item)
}
