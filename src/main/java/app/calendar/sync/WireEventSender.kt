/*
 * Deletes the event by its id and wraps any exception thrown in a Result.
 */
package app.calendar.sync

import me.galvoza.calendar.core.WireEvent

private suspend inline fun CalendarViewModel.WireEventSender(wire: WireEvent): Result<Unit> =
    runCatching { api.deleteEvent(wire.id, null) }
