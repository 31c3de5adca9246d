/*
 * Top-level helpers that carry out agenda and calendar edits through a CalendarViewModel: saving
 * events, recording and mailing guest invitations or cancellations, changing calendar titles and
 * members, syncing reminder triggers and scheduling a background refresh. Most mutations share one
 * pattern: the server work runs inside listener.runGuarded, and listener.launchSync follows only
 * when it reports success. Items that belong to another account are first routed to that account's
 * listener through resolveOtherCalendar. saveEvent is the main path; it uses putEvent or
 * uploadEvent, buildAttendees, sendInvites and filterMailRecipients, and returns the addresses of
 * guests who could not be told.
 */
@file:JvmName("EventSync")

package app.calendar.sync

import android.app.Application
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.galvoza.calendar.R
import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.EventWriter
import me.galvoza.calendar.core.GuestMail
import me.galvoza.calendar.core.Merged
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.OpenedEvent
import me.galvoza.calendar.core.PublicKeys
import me.galvoza.calendar.core.SealedString
import me.galvoza.calendar.core.WireCalendar
import me.galvoza.calendar.core.WireEvent
import me.galvoza.calendar.core.randomBytes
import me.galvoza.calendar.data.EventVersion
import me.galvoza.calendar.data.RefreshWorker
import me.galvoza.calendar.data.Session
import me.galvoza.calendar.data.SignedOutException
import me.galvoza.calendar.data.WireInvitation
import java.io.IOException
import java.time.Instant
import java.util.Base64
import java.util.concurrent.CancellationException

/**
 * Answers the invitation of [item] with [status] ("accepted", "tentative" or "declined").
 * Recurses through syncCalendarState with the other account's listener, so the work runs against
 * that account's state.
 */
suspend fun syncItem(
    listener: CalendarViewModel,
    item: AgendaItem,
    status: String
): Boolean {
    // Items of another account are handled by that account's model.
    val found = listener.resolveOtherCalendar(item.calendarId)
    if (found != null) {
        return listener.syncCalendarState(found) { syncItem(it, item, status) }
    }

    val result = listener.runGuarded { InviteReplySender(listener, item, status).send() }
    // Set whether or not the sync succeeded; only launchSync depends on the result.
    listener.firstLoad = true
    if (result) {
        listener.launchSync()
    }
    return result
}

/**
 * The model of another signed-in account that holds [calendarId] in the merged agenda, where
 * [Merged.partitionCalendars] places it; null when it is this model's own or no model lists it.
 */
fun CalendarViewModel.resolveOtherCalendar(calendarId: String): CalendarViewModel? {
    val models = models()
    val owner = Merged.partitionCalendars(models.map { it.calendars }).indexOfFirst { calendarId in it }
    return models.getOrNull(owner)?.takeIf { it !== this }
}

/**
 * Runs [block] against the account model [other]. Its message is moved to this model, whose
 * messages are the ones shown.
 */
suspend fun <T> CalendarViewModel.syncCalendarState(other: CalendarViewModel, block: suspend (CalendarViewModel) -> T): T {
    val result = block(other)
    other.errorMessage?.let {
        errorMessage = it
        other.errorMessage = null
    }
    return result
}

/** The calendar and opened event of [item], from the model of the account that holds it. */
fun getItemMeta(item: AgendaItem, listener: CalendarViewModel): Pair<OpenedCalendar, OpenedEvent>? =
    (listener.resolveOtherCalendar(item.calendarId) ?: listener).calendarsById[item.eventId]

/** The session of the account that holds [item]. */
fun resolveOtherSession(item: AgendaItem, listener: CalendarViewModel): Session? =
    (listener.resolveOtherCalendar(item.calendarId) ?: listener).session

/**
 * True only for an invited item whose resolved session allows invites and whose metadata marks it
 * writable; a missing session or metadata gives false.
 */
fun isWritable(item: AgendaItem, listener: CalendarViewModel): Boolean {
    if (!item.isInvited) return false
    val session = resolveOtherSession(item, listener)
    if (session == null || !session.invites) return false
    val meta = getItemMeta(item, listener)
    return meta?.first?.isWritable == true
}

/**
 * Returns an empty map when the item is unknown, has no guests, or the fetch fails, because
 * runSafely yields null. Invitations whose sealed address no key in the calendar's keyring can
 * open are dropped. With duplicate addresses the last one wins in toMap.
 */
suspend fun loadInvitationStatus(listener: CalendarViewModel, item: AgendaItem): Map<String, String> {
    val other = listener.resolveOtherCalendar(item.calendarId)
    if (other != null) {
        return loadInvitationStatus(other, item)
    }
    val (calendar, event) = listener.calendarsById[item.eventId] ?: return emptyMap()
    if (item.attendeeCount == 0) return emptyMap()
    val keys = calendar.keys.values.toList()
    val invitations = runSafely { listener.api.guestAnswers(event.wire.id) }
    // Maps each guest's lowercased address to the state of the invitation.
    return (invitations ?: emptyList()).mapNotNull { invitation: WireInvitation ->
        SealedString.openWithKeys(invitation.emailSealed, keys)?.let { it.lowercase() to invitation.partstat }
    }.toMap()
}

/**
 * Shows an instant dialog with start and end both now, then enqueues a refresh that runs only with
 * a connected network. REPLACE under the fixed name means repeated calls keep a single pending
 * request.
 */
fun CalendarViewModel.scheduleRefresh() {
    val now = Instant.now()
    dialog = TimedJob(now, now, null, string(R.string.txt_refresh_soon))
    val app = getApplication<Application>()
    val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
    val work = OneTimeWorkRequestBuilder<RefreshWorker>().setConstraints(constraints).build()
    WorkManager.getInstance(app).enqueueUniqueWork("refresh.soon", ExistingWorkPolicy.REPLACE, work)
}

/**
 * Like the other calendar mutations below, it starts a sync only after a successful change and
 * reports whether one happened.
 */
suspend fun applyCalendarChange(listener: CalendarViewModel, updated: OpenedCalendar): Boolean {
    val changed = listener.runGuarded { deleteCalendarStep(listener, updated) }
    if (changed) {
        listener.launchSync()
    }
    return changed
}

suspend fun updateMemberRole(listener: CalendarViewModel, calendar: OpenedCalendar, member: WireCalendar.Member): Boolean {
    val changed = listener.runGuarded { calendarKeyRotation(listener, calendar, member) }
    if (changed) {
        listener.launchSync()
    }
    return changed
}

suspend fun updateCalendarTitle(listener: CalendarViewModel, calendar: OpenedCalendar, title: String, emoji: String): Boolean {
    val changed = listener.runGuarded { syncCalendarSettings(listener, calendar, title, emoji) }
    if (changed) {
        listener.launchSync()
    }
    return changed
}

/**
 * Returns nothing; failures handled by runGuarded only mean no sync is started.
 */
suspend fun revokeMember(listener: CalendarViewModel, calendar: OpenedCalendar, member: WireCalendar.Member, access: String) {
    val revoked = listener.runGuarded { CalendarAccessUpdater(listener, calendar, member, access)() }
    if (revoked) {
        listener.launchSync()
    }
}

/**
 * Addresses are deduplicated case-insensitively. For example, three distinct addresses give the
 * plural message with the first address and a quantity of 2 for the others.
 */
fun handleBootEvent(untold: List<String>, listener: CalendarViewModel) {
    val distinct = untold.distinctBy { it.lowercase() }
    if (distinct.isNotEmpty()) {
        listener.errorMessage =
            if (distinct.size == 1) listener.string(R.string.guest_not_told, distinct[0])
            else listener.plural(R.plurals.guests_not_told, distinct.size - 1, distinct[0], distinct.size - 1)
    }
}

/**
 * Returns the stored event and the addresses of guests who were not told.
 */
suspend fun saveEvent(
    listener: CalendarViewModel,
    calendar: OpenedCalendar,
    eventId: String?,
    data: JsonObject,
    eventVersion: String?,
    oldData: JsonObject?,
    sendEmails: Boolean,
    accountKeys: AccountKeys,
    userEmail: String
): Pair<WireEvent, List<String>> {
    val removed = otherAttendeeEmails(userEmail, data)
    val kept = otherAttendeeEmails(userEmail, oldData)
    val organizer = getStringField("organizerEmail", data) ?: ""
    // An event with no organizer counts as organized by the current user.
    val isOrganizer = organizer.isEmpty() || organizer.equals(userEmail, ignoreCase = true)
    val invited = listener.session?.invites == true && isOrganizer

    // Takes the plain path when invites don't apply, when neither version has other attendees, or
    // when creating a new event without emails. That path can still end up stored offline through
    // uploadEvent.
    if (!invited || (removed.isEmpty() && kept.isEmpty()) || (!sendEmails && eventId == null)) {
        val sealed = withContext(Dispatchers.Default) { EventWriter.sealEvent(data, calendar, accountKeys.sentKey) }
        val saved = uploadEvent(listener, calendar, eventId, sealed, eventVersion)
        return saved to emptyList()
    }

    // An event still waiting to upload cannot take part in invitations.
    if (eventId != null && eventId in listener.waiting) {
        throw IOException("made offline and not sent yet")
    }

    val emails = (removed + kept).distinctBy { it.lowercase() }
    // The map is keyed by the address as the server returns it; only its keys reach the ICS store.
    val keys = listener.api.publicKeys(emails).associateBy { it.email }

    // Works on a copy so the caller's object is left unchanged.
    val json = data.deepCopy()
    val attendees = json.get("attendees") as? JsonArray
    attendees?.forEach { element ->
        val attendee = element as? JsonObject ?: return@forEach
        // Each tokenless attendee gets 24 random bytes, encoded as 32 URL-safe Base64 characters
        // without padding.
        if (getStringField("token", attendee) == null) {
            attendee.addProperty("token", Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes(24)))
        }
        attendee.remove("id")
    }
    // Makes the user the organizer once the event has guests.
    if (organizer.isEmpty() && removed.isNotEmpty()) {
        json.addProperty("organizerEmail", userEmail)
    }

    // The sequence is raised only when mails go out: 3 becomes 4, and a missing value becomes 0.
    // The un-incremented json is kept for reverting.
    val saveJson = if (sendEmails) {
        val incremented = json.deepCopy()
        val seq = incremented.get("sequence") as? JsonPrimitive
        incremented.addProperty("sequence", if (seq != null) seq.asInt + 1 else 0)
        incremented
    } else {
        json
    }

    // Unlike uploadEvent, there is no offline fallback here, so an IOException reaches the caller.
    val saved = putEvent(listener, calendar, accountKeys, eventId, saveJson, eventVersion)
    try {
        val sequence = saveJson.get("sequence")?.asInt ?: 0
        listener.api.recordInvites(saved.id, sequence, buildAttendees(saveJson, userEmail, calendar))
    } catch (e: Exception) {
        // Sign-out and coroutine cancellation always propagate. Other failures end the save early.
        if (e is SignedOutException || e is CancellationException) throw e
        if (!sendEmails) {
            return saved to emptyList()
        }
        // The invites could not be recorded, so no guest is told.
        runSafely { putEvent(listener, calendar, accountKeys, saved.id, json, saved.updatedAt) }
        return saved to removed
    }

    if (!sendEmails) {
        return saved to emptyList()
    }

    // Invitations are built from the sequence-bumped JSON and go only to addresses that have
    // public keys.
    val invitations = listener.icsStore.invitations(saveJson, saved.id, keys.keys, removed, resolveOrganizer(listener, userEmail))
    // These are addresses present in oldData but absent from data; they get cancellations built
    // from oldData.
    val newInvitees = kept.filter { email -> removed.none { it.equals(email, ignoreCase = true) } }
    val failed = filterMailRecipients(listener, invitations, keys, accountKeys, userEmail)
    val cancelFailed = if (oldData != null && newInvitees.isNotEmpty()) {
        sendInvites(listener, oldData, newInvitees, accountKeys, userEmail)
    } else {
        emptyList()
    }
    return saved to (failed + cancelFailed)
}

/**
 * It tries the server first unless the event is already waiting offline. Only an IOException
 * switches to offline storage; other errors propagate.
 */
suspend fun uploadEvent(listener: CalendarViewModel, calendar: OpenedCalendar, eventId: String?, sealed: EventWriter.Sealed, eventVersion: String?): WireEvent {
    if (eventId == null || eventId !in listener.waiting) {
        try {
            return listener.api.saveEvent(eventId, calendar.id, sealed.blob, calendar.keyVersion, sealed.uidHash, eventVersion)
        } catch (e: IOException) {
            // Falls back to storing the event offline.
        }
    }

    // Storage runs on the IO dispatcher, and a refresh is scheduled so the stored event gets
    // uploaded later.
    val offline = withContext(Dispatchers.IO) { CreatePendingEvent(listener, eventId, calendar, sealed, eventVersion)() }
    listener.scheduleRefresh()
    return offline
}

suspend fun putEvent(
    listener: CalendarViewModel,
    calendar: OpenedCalendar,
    accountKeys: AccountKeys,
    eventId: String?,
    json: JsonObject,
    eventVersion: String?
): WireEvent {
    // Sealing runs on the Default dispatcher to keep the caller's thread free.
    val sealed = withContext(Dispatchers.Default) { EventWriter.sealEvent(json, calendar, accountKeys.sentKey) }
    return listener.api.saveEvent(eventId, calendar.id, sealed.blob, calendar.keyVersion, sealed.uidHash, eventVersion)
}

/**
 * Uses the session of the item's own account when it has one, otherwise the current session. A
 * null item falls back to the current session.
 */
fun shouldSendInvites(item: AgendaItem?, listener: CalendarViewModel): Boolean {
    val session = item?.let { resolveOtherSession(it, listener) } ?: listener.session
    return session?.invites == true && !(item?.isTheirs == true)
}

/**
 * If key lookup or building the cancellations fails, every guest is reported as failed. Otherwise
 * only the undelivered ones are reported.
 */
suspend fun sendInvites(listener: CalendarViewModel, data: JsonObject, guests: List<String>, accountKeys: AccountKeys, organizer: String): List<String> {
    if (guests.isEmpty()) return emptyList()
    return try {
        val keys = listener.api.publicKeys(guests).associateBy { it.email }
        val cancellations = listener.icsStore.cancellations(data, keys.keys, guests, resolveOrganizer(listener, organizer))
        filterMailRecipients(listener, cancellations, keys, accountKeys, organizer)
    } catch (e: Exception) {
        if (e is CancellationException || e is SignedOutException) throw e
        guests
    }
}

/**
 * Keeps only attendees other than the organizer and me, matched in lowercase. Those without a
 * token are dropped, and each address is sealed with the calendar key.
 */
fun buildAttendees(data: JsonObject, me: String, calendar: OpenedCalendar): ArrayList<Map<String, Any>> {
    val emails = otherAttendeeEmails(me, data).map { it.lowercase() }
    return getAttendees(data)
        .filter { getStringField("email", it)?.lowercase() in emails }
        .mapNotNullTo(ArrayList()) { attendee ->
            val token = getStringField("token", attendee) ?: return@mapNotNullTo null
            // Safe because the filter above only passes attendees with a non-null email.
            val email = getStringField("email", attendee)!!
            mapOf(
                "invite_token" to token,
                "attendee_email_encrypted" to SealedString.seal(calendar.key, email),
                "is_internal" to false
            )
        }
}

/**
 * A missing or non-array field gives an empty list, and non-object entries are skipped.
 */
fun getAttendees(data: JsonObject): List<JsonObject> {
    val arr = data.get("attendees") as? JsonArray ?: return emptyList()
    return arr.mapNotNull { it as? JsonObject }
}

/**
 * Original casing and duplicates are preserved, and attendees without an email are skipped.
 */
fun otherAttendeeEmails(me: String, data: JsonObject?): List<String> {
    if (data == null) return emptyList()
    val organizer = getStringField("organizerEmail", data) ?: ""
    return getAttendees(data)
        .mapNotNull { getStringField("email", it) }
        .filter { !it.equals(organizer, ignoreCase = true) && !it.equals(me, ignoreCase = true) }
}

/**
 * Falls back to the email when there is no session or the name is empty.
 */
fun resolveOrganizer(listener: CalendarViewModel, email: String) = listener.session?.name.orEmpty().ifEmpty { email }

/**
 * Mails are sent one at a time. A null result, false, or a swallowed exception marks the recipient
 * as failed.
 */
suspend fun filterMailRecipients(listener: CalendarViewModel, mails: List<GuestMail>, keys: Map<String, PublicKeys>, accountKeys: AccountKeys, organizer: String): List<String> {
    val failed = mutableListOf<GuestMail>()
    for (mail in mails) {
        val delivered = runSafely {
            CalendarSyncTask().sendPrivateMail(listener, organizer, keys, accountKeys, mail)
        }
        if (delivered != true) failed.add(mail)
    }
    return failed.map { it.to }
}

/**
 * Returns silently when there is no session, no settings map, or local-only reminders are enabled.
 */
suspend fun syncReminders(listener: CalendarViewModel) {
    val session = listener.session ?: return
    val settings = listener.api.settings()["settings"] as? Map<*, *> ?: return
    if (settings["local_only_reminders"] == true) return
    val waiting = withContext(Dispatchers.IO) { listener.waiting.pending().map { it.id }.toSet() }
    // Only events the server already holds are considered, not those still waiting to be sent.
    // All of them are reported in events when they have an update time, but only those with
    // alarms produce triggers.
    val pending = listener.calendarsById.values.filter { it.second.wire.id !in waiting }
    val triggers = pending
        .filter { !it.second.data.alarms.isNullOrEmpty() }
        .map { (calendar, event) -> Triple(event.wire.id, calendar.id, event.json) }
    // Destructuring takes just the first component of the result.
    val (reminders) = listener.icsStore.reminders(triggers, session.emailReminders)
    val payload = reminders.map { reminder ->
        val base = mapOf("event_id" to reminder.eventId, "calendar_id" to reminder.calendarId, "fire_at" to reminder.at)
        // Email reminders add a channel field; other reminders omit it.
        base + (if (reminder.email) mapOf("channel" to "email") else emptyMap())
    }
    val events = pending.mapNotNull { (calendar, event) ->
        val updated = event.wire.updatedAt ?: return@mapNotNull null
        EventVersion(event.wire.id, calendar.id, updated)
    }
    listener.api.call("POST", "user/calendar/reminders/sync", mapOf("triggers" to payload, "events" to events))
}

/**
 * Returns null when the field is missing or not a primitive.
 */
fun getStringField(name: String, data: JsonObject): String? = (data.get(name) as? JsonPrimitive)?.asString

/**
 * Pairs each wire role name with its label resource, in increasing order of access.
 */
val accessLevels = listOf(
    "read" to R.string.role_read,
    "write" to R.string.role_write,
    "manage" to R.string.role_manage
)
