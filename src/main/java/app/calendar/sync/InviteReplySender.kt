package app.calendar.sync

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.EventWriter
import me.galvoza.calendar.data.Wall
import com.google.gson.JsonParser

/** Answers the invitation of [agendaItem] with [responseStatus]. The reply goes out through `POST user/send_private`.
 *  A declined invitation that was still unanswered is then deleted; any other answer stores the answered copy.
 *  Does nothing while [CalendarViewModel.accountKeys] is missing or when the event has no organizer. */
class InviteReplySender(
    private val context: CalendarViewModel,
    private val agendaItem: AgendaItem,
    private val responseStatus: String,
) {
    /** A reply event for [agendaItem] with [responseStatus] (for example "declined"). */
    suspend fun send() {
        val accountKeys = context.accountKeys ?: return
        // getValue throws NoSuchElementException when the event id is not in calendarsById.
        val (openedCalendar, openedEvent) = context.calendarsById.getValue(agendaItem.eventId)
        val sender = withContext(Dispatchers.IO) { context.secureStore.address }
        val organizer = openedEvent.data.organizerEmail ?: return
        // The organizer's public keys, if any; without them the answer is not addressed as encrypted.
        val publicKeys = context.api.publicKeys(listOf(organizer)).firstOrNull()
        val answer = context.icsStore.answer(
            event = openedEvent.json,
            sender = sender,
            responseStatus = responseStatus,
            addressEncrypted = publicKeys != null,
            organizerEmail = resolveOrganizer(context, sender),
            alarms = context.settings.getAlerts(openedEvent.data.allDay).map { Wall(JsonParser.parseString("{\"offsetMinutes\":$it}").asJsonObject) },
        )
        val message = withContext(Dispatchers.Default) {
            GuestMailSealJob(answer.mail, listOfNotNull(publicKeys).associateBy { organizer.trim().lowercase() }, sender, accountKeys, context)()
        }
        // The reply goes out before anything is deleted or stored, so if this call throws, the
        // stored event stays as it was.
        context.api.call("POST", "user/send_private", message)
        // A declined invitation that was never answered is removed instead of stored.
        if (responseStatus == "declined" && agendaItem.answer == "needs-action") {
            // Returning here skips the store below, so a declined, unanswered invitation is never
            // re-uploaded.
            context.api.deleteEvent(openedEvent.wire.id, openedEvent.wire.updatedAt)
            return
        }
        // Otherwise store the answered event in its calendar.
        val sealed = withContext(Dispatchers.Default) { EventWriter.sealEvent(answer.event, openedCalendar, accountKeys.sentKey) }
        context.api.saveEvent(
            openedEvent.wire.id,
            openedCalendar.id,
            sealed.blob,
            openedCalendar.keyVersion,
            sealed.uidHash,
            openedEvent.wire.updatedAt,
        )
    }
}
