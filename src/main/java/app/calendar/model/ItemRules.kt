package app.calendar.model

import app.calendar.lookup.ownerViewModel
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.getItemMeta
import me.galvoza.calendar.core.AgendaItem

/**
 * Whether the account holding [item] organizes it: the event names no organizer, or names this
 * account's address (in any case). False when the event is not known.
 */
fun isOrganizer(item: AgendaItem, viewModel: CalendarViewModel): Boolean {
    val data = getItemMeta(item, viewModel)?.second?.data ?: return false
    val organizer = data.organizerEmail.orEmpty()
    return organizer.isEmpty() || organizer.equals(ownerViewModel(item, viewModel).address, ignoreCase = true)
}
