/*
 * Turns one Ics.Write into a stored server event: the event is sealed for its calendar with the
 * account's sent key, then saved under the write's id with the calendar's key version and the
 * sealed uid hash.
 */
package app.calendar.sync

import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.EventWriter
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.WireEvent
import me.galvoza.calendar.data.Ics

internal class EventExportTask(
    private val session: CalendarViewModel,
    private val write: Ics.Write,
    private val calendar: OpenedCalendar,
    private val keys: AccountKeys
) {
    /** Seals the event for [calendar] and uploads it, returning the stored wire event. */
    suspend fun run(): WireEvent {
        val uid = write.id
        val event = write.event
        val sealed = EventWriter.sealEvent(event, calendar, keys.sentKey)
        return session.api.saveEvent(uid, calendar.id, sealed.blob, calendar.keyVersion, sealed.uidHash, null)
    }
}
