/*
 * Seals an event's JSON with the account's sent key, then uploads it with the stored event's last
 * update time.
 */
package app.calendar.sync

import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.galvoza.calendar.core.EventWriter

internal suspend fun syncEvent(
    service: CalendarViewModel,
    eventId: String,
    reader: JsonObject
) {
    // Without account keys the sync ends silently.
    val keys = service.accountKeys ?: return
    // getValue throws NoSuchElementException when eventId has no entry.
    val (calendar, event) = service.calendarsById.getValue(eventId)
    val sealed = withContext(Dispatchers.Default) {
        EventWriter.sealEvent(reader, calendar, keys.sentKey)
    }
    uploadEvent(service, calendar, eventId, sealed, event.wire.updatedAt)
}
