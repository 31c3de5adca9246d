/*
 * Turns a sealed event into a Pending entry in the view model's waiting list and returns a
 * WireEvent with the same id, blob, key version, hash and tag.
 */
package app.calendar.sync

import java.util.Base64
import java.util.UUID
import me.galvoza.calendar.core.EventWriter
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.Pending
import me.galvoza.calendar.core.WireEvent
import me.galvoza.calendar.data.Waiting

internal class CreatePendingEvent(
    private val viewModel: CalendarViewModel,
    private val existingId: String?,
    private val calendar: OpenedCalendar,
    private val sealedEvent: EventWriter.Sealed,
    private val tag: String?,
) {
    /**
     * Queues one sealed event for upload, under [existingId] or a new local id,
     * and returns the [WireEvent] that stands for it.
     */
    operator fun invoke(): WireEvent {
        val waiting: Waiting = viewModel.waiting
        val calendarId = calendar.id
        val blob = sealedEvent.blob
        val keyVersion = calendar.keyVersion
        val uidHash = sealedEvent.uidHash
        // Without existingId a fresh id of the form local- plus a random UUID is made, and the
        // last Pending argument records that case as true.
        val id = existingId ?: "local-" + UUID.randomUUID()
        // The blob is kept as Base64 text, both in the queue and in the returned WireEvent.
        val encoded = Base64.getEncoder().encodeToString(blob)
        val pending = Pending(id, calendarId, encoded, keyVersion, uidHash, tag, existingId == null)
        // The entry is added through a function of the current value, so entries already waiting
        // stay.
        waiting.update { it + pending }
        // The tag becomes updatedAt on the returned event.
        return WireEvent(pending.id, calendarId, pending.blob!!, keyVersion, updatedAt = tag, uidHash = uidHash)
    }
}
