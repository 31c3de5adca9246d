/*
 * Removes one pending link on the server, addressed by the calendar id and the link's digest, and
 * returns nothing.
 */
package app.calendar.sync

import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.data.PendingLink

internal class LinkConfirmTask(
    private val session: CalendarViewModel,
    private val calendar: OpenedCalendar,
    private val link: PendingLink
) {
    suspend fun run() { session.api.deletePendingLink(calendar.id, link.digest) }
}
