/*
 * Runs the repository call with the value, calls resolveAndSelectItem only when it succeeds, and
 * returns its result.
 */
package app.calendar.ui3

import me.galvoza.calendar.core.AgendaItem
import app.calendar.sync.CalendarViewModel

private suspend fun RsvpToggleJob(
	repository: suspend (Boolean) -> Boolean,
	model: CalendarViewModel,
	item: AgendaItem,
	value: Boolean,
): Boolean {
	val ok = repository(value)
	if (!ok) return ok
	resolveAndSelectItem(model, item)
	return ok
}
