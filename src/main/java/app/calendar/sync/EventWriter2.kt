/*
 * Saves an edited event draft by one of four paths: a new event, a split of a repeating series, an
 * override for one occurrence, or a rewrite of the whole stored event. Every path ends in
 * writeEvent, which calls saveEvent and appends what it reports to the shared results list. Writes
 * to an existing event pass its id, its updatedAt and the stored JSON as base.
 */
package app.calendar.sync

import com.google.gson.JsonObject
import java.time.Duration
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.core.EventWriter
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.Recurrence
import me.galvoza.calendar.core.WireEvent
import me.galvoza.calendar.data.Ics

/**
 * Saves an edited [EventDraft].
 *
 * Without an opened event the draft is written as a new event. An opened event is changed for the
 * whole series, for a single occurrence ([EventScope.THIS]) or for the occurrence and the ones after
 * it ([EventScope.FOLLOWING]). Whatever each write reports is collected into [results].
 */
class EventWriter2(
    private val context: CalendarViewModel,
    private val holder: EventDraftHolder,
    private val draft: EventDraft,
    private val scope: EventScope,
    private val notify: Boolean,
    private val results: ArrayList<String>,
) {
    /**
     * Returns without writing anything while accountKeys is null.
     */
    suspend fun write() {
        val accountKeys = context.accountKeys ?: return
        val original = holder.item
        // getValue throws if the opened event's id has no entry in calendarsById.
        val found = original?.let { context.calendarsById.getValue(it.eventId) }
        // For a new event, first throws if no calendar has the draft's calendarId.
        val calendar = found?.first ?: context.calendars.first { it.id == draft.calendarId }
        // the occurrence being edited, when the opened event repeats
        val instance = original?.occurrenceKey
        val sender = withContext(Dispatchers.IO) { context.secureStore.address }
        if (found == null) {
            writeEvent(calendar, accountKeys, sender, null, EventWriter.applyDraft(draft, me = sender), null, null)
            return
        }
        val stored = found.second
        val storedId = stored.wire.id
        val storedEvent = stored.json
        val storedUpdatedAt = stored.wire.updatedAt
        // A split is tried only for FOLLOWING with an occurrence key. If split returns null, the
        // THIS branch is skipped too, so the draft is applied to the whole series.
        val split: Ics.Split? = if (scope == EventScope.FOLLOWING && instance != null) {
            context.icsStore.split(storedEvent, instance, EventWriter.pickFollowingFields(draft, storedEvent, sender))
        } else {
            null
        }
        if (split != null) {
            val created = writeEvent(calendar, accountKeys, sender, null, split.following, null, null)
            try {
                // The following part is written first, so its id and updatedAt are at hand for the
                // undo if rewriting the stored event fails.
                writeEvent(calendar, accountKeys, sender, storedId, split.original, storedUpdatedAt, storedEvent)
            } catch (e: Exception) {
                // undo the first write before giving up
                withContext(NonCancellable) { context.api.deleteEvent(created.id, created.updatedAt) }
                // The undo runs under NonCancellable so it still completes when the failure is a
                // cancellation; the original exception is then rethrown.
                throw e
            }
            return
        }
        // A single occurrence is stored as an override inside a copy of the stored event.
        if (scope == EventScope.THIS && instance != null) {
            val device = ZoneId.systemDefault()
            // Only the copy is changed; storedEvent stays as it was, for the comparisons below and
            // as the base of the write.
            val edited = storedEvent.deepCopy()
            val overrides = with(EventWriter) { edited.getOrCreateOverrides() }
            val change = JsonObject()
            // keep the status the occurrence already has
            overrides.get(instance)?.takeIf { it is JsonObject }?.asJsonObject?.get("status")?.let {
                change.add("status", it)
            }
            EventWriter.copyIfChanged(storedEvent, change, "title", draft.title)
            EventWriter.copyIfChanged(storedEvent, change, "description", draft.notes)
            EventWriter.copyIfChanged(storedEvent, change, "location", draft.location)
            var occurrenceDraft = draft
            // A timed occurrence is given the zone parsed from the stored event's timeZone field,
            // so its times are read in the series' zone.
            if (!occurrenceDraft.allDay) {
                val zone = Recurrence.parseZone(getStringField("timeZone", storedEvent) ?: "").id
                occurrenceDraft = occurrenceDraft.copy(timeZone = zone)
            }
            val (start, end) = EventWriter.timeRange(occurrenceDraft, device)
            val originalStart = Recurrence.parseWall(instance)
            val storedStart = EventWriter.readDateTime("start", storedEvent)
            val storedEnd = if (storedStart != null) EventWriter.readDateTime("end", storedEvent) else null
            val duration = if (storedStart != null && storedEnd != null) {
                Duration.between(storedStart, storedEnd)
            } else {
                null
            }
            if (start != originalStart) {
                change.addProperty("start", Recurrence.toKey(start))
            }
            // The end is left out only when it equals the original start plus the stored duration.
            // Example: the series runs 09:00 to 10:00 and the draft moves the occurrence to 09:00
            // to 10:30, so only end is added.
            if (originalStart == null || duration == null || end != originalStart.plus(duration)) {
                change.addProperty("end", Recurrence.toKey(end))
            }
            // When nothing differs from the series and no status was carried over, the override
            // entry is dropped instead of being stored empty.
            if (change.size() == 0) {
                overrides.remove(instance)
            } else {
                overrides.add(instance, change)
            }
            writeEvent(calendar, accountKeys, sender, storedId, edited, storedUpdatedAt, storedEvent)
            return
        }
        // The previous draft is passed only when the opened event is an occurrence of a repeating
        // event.
        val previous = if (instance != null) holder.draft else null
        writeEvent(
            calendar,
            accountKeys,
            sender,
            storedId,
            EventWriter.applyDraft(draft, storedEvent, previous, me = sender),
            storedUpdatedAt,
            storedEvent,
        )
    }

    /** Saves [data] through [saveEvent] and adds what it reports to [results]. */
    private suspend fun writeEvent(
        calendar: OpenedCalendar,
        accountKeys: AccountKeys,
        sender: String,
        existingId: String?,
        data: JsonObject,
        updatedAt: String?,
        base: JsonObject?,
    ): WireEvent {
        val (event, reported) = saveEvent(
            context,
            calendar,
            existingId,
            data,
            updatedAt,
            base,
            notify,
            accountKeys,
            sender,
        )
        // results is only appended to, so the split path adds the reports of both writes.
        results.addAll(reported)
        return event
    }
}
