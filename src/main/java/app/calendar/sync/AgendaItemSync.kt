/*
 * Applies the removal of one agenda item to its stored event, choosing by scope between dropping
 * the whole event, ending the series at the occurrence, or cancelling only that occurrence.
 * Partial removals go through saveEvent. A whole removal deletes on the server, and results from
 * either path are appended to the caller's list.
 */
package app.calendar.sync

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.EventWriter

internal class AgendaItemSync(
    private val session: CalendarViewModel,
    private val item: AgendaItem,
    private val scope: EventScope,
    private val list: ArrayList<String>,
    private val throwOnError: Boolean
) {
    /**
     * Resolve what this [scope] means for the occurrence, then either save the
     * changed event, or register the event as ours and, when [throwOnError],
     * email the other attendees.
     */
    suspend fun run() {
        val keys = session.accountKeys ?: return
        val (calendar, source) = session.calendarsById.getValue(item.eventId)
        val key = item.occurrenceKey
        val text = withContext(Dispatchers.IO) { session.secureStore.address }
        // With no occurrence key or scope ALL, r is null and the whole event goes. FOLLOWING uses
        // the store's truncated series. Any other scope edits a deep copy so that source.json
        // stays unchanged, mapping the key to JsonNull in its overrides.
        var r: JsonObject? = if (key == null || scope == EventScope.ALL) {
            null
        } else if (scope == EventScope.FOLLOWING) {
            session.icsStore.ending(source.json, key)
        } else {
            source.json.deepCopy().also { with(EventWriter) { it.getOrCreateOverrides() }.add(key, JsonNull.INSTANCE) }
        }
        // An event still waiting to be sent cannot be registered yet.
        if (r == null) try {
            if (source.wire.id in session.waiting) throw IOException("not sent yet")
            session.api.deleteEvent(source.wire.id, source.wire.updatedAt)
        } catch (e: IOException) {
            // When not throwing, a failed or waiting delete is absorbed: a deletion job is queued,
            // a refresh is scheduled, and no invites are sent.
            if (throwOnError) throw e
            withContext(Dispatchers.IO, QueueDeletionJob(session, source, calendar))
            session.scheduleRefresh()
        } else {
            val (_, written) = saveEvent(session, calendar, source.wire.id, r, source.wire.updatedAt, source.json, throwOnError, keys, text)
            list.addAll(written)
            return
        }
        // Mails go out only after a successful server delete with throwOnError set.
        if (!throwOnError) return
        val json = source.json
        list.addAll(sendInvites(session, json, otherAttendeeEmails(text, json), keys, text))
    }
}
