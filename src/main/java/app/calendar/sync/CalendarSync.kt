/*
 * Extension functions on CalendarViewModel that create calendars, import events into a calendar,
 * keep linked feed calendars in step with their source, and manage the updates setting and updates
 * calendar. runSafely and runWithErrorMessage wrap calls so that failures become null or a message
 * while cancellation still propagates, and most API calls here go through runSafely. The
 * linked-feed sync fetches the pending link and stored events, then plans a diff against the feed.
 * It writes in chunks, deletes removed events and confirms the link only when every write
 * succeeded. The pendingWrites set keeps two syncs of one calendar from overlapping.
 */
@file:JvmName("CalendarSync")

package app.calendar.sync

import android.app.Application
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.viewModelScope
import app.calendar.ui3.calendarColors
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.gson.JsonObject
import me.galvoza.calendar.R
import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.CalendarLoader
import me.galvoza.calendar.core.CalendarKeys
import me.galvoza.calendar.core.EventWriter
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.OpenedEvent
import me.galvoza.calendar.core.SealedString
import me.galvoza.calendar.core.randomBytes
import me.galvoza.calendar.data.ApiException
import me.galvoza.calendar.data.Ics
import me.galvoza.calendar.data.SignedOutException
import me.galvoza.calendar.data.UpdatesState

// Runs the block and yields null on failure; cancellation and sign-out
// still propagate to the caller.
suspend fun <T> runSafely(block: suspend () -> T): T? {
    return try {
        block()
    } catch (error: CancellationException) {
        throw error
    } catch (error: SignedOutException) {
        throw error
    } catch (_: Exception) {
        null
    }
}

/**
 * Maps a link error code to a string resource. A null or unrecognised code falls back to the
 * generic message.
 */
fun errorMessageRes(code: String?): Int = when (code) {
    "certificate" -> R.string.link_error_certificate
    "denied" -> R.string.link_error_denied
    "status" -> R.string.link_error_status
    "timeout" -> R.string.link_error_timeout
    "too-large" -> R.string.link_error_too_large
    "not-calendar" -> R.string.link_error_not_calendar
    "not-found" -> R.string.link_error_not_found
    "redirects" -> R.string.link_error_redirects
    "refused-address" -> R.string.link_error_refused_address
    else -> R.string.link_error_generic
}

// Runs the block and turns a failure into a user-facing message.
suspend fun CalendarViewModel.runWithErrorMessage(block: suspend () -> String?): String? {
    return try {
        block()
    } catch (error: CancellationException) {
        throw error
    } catch (_: SignedOutException) {
        string(R.string.error_signed_out)
    } catch (error: ApiException) {
        error.message
    } catch (_: Exception) {
        string(R.string.error_generic)
    }
}

// Creates a new calendar owned by this account, sealing its name and colour
// with a fresh calendar key, and returns the new calendar's id.
suspend fun CalendarViewModel.createCalendar(
    calendar: Map<String, Any?>,
    name: String,
    color: String,
): String {
    // A missing account raises SignedOutException, which runSafely passes through to the caller.
    val accountKeys = this.accountKeys ?: throw SignedOutException()
    // Each calendar gets its own random 32-byte key, which seals both the name and the colour.
    val calendarKey = randomBytes(32)
    val encryptedName = SealedString.seal(calendarKey, name)
    val encryptedColor = SealedString.seal(calendarKey, color)
    // Only this wrapped form of the key is passed to the API, never the raw calendarKey.
    val key = CalendarKeys.wrapForSelf(calendarKey, accountKeys.sentKey)
    val record = api.addLinkCalendar(calendar, encryptedName, encryptedColor, key)
    return record.id
}

// Stores the updates setting, clears the session check and schedules a
// background refresh. A failed write leaves the current state in place.
suspend fun CalendarViewModel.syncCalendars(removeMail: Boolean) {
    // When removeMail is requested but notifications are disabled, showAllDay is set before the
    // write.
    if (removeMail && !NotificationManagerCompat.from(getApplication<Application>()).areNotificationsEnabled()) {
        showAllDay = true
    }
    runCatching { api.setUpdates(removeMail) }
        .onSuccess { state -> updates = state }
    sessionChecked.value = false
    scheduleBackgroundRefresh()
}

fun CalendarViewModel.scheduleUpdates() {
    // Returns at once, and the launched coroutine waits for the sync job to finish.
    viewModelScope.launch {
        launchSync().join()
    }
}

// The first palette colour not already used by a calendar, or the default.
fun CalendarViewModel.pickCalendarColor(): String {
    // Used colours are lowercased first, so a calendar stored as "#FF0000" counts as using
    // "#ff0000".
    val used = calendars.map { it.color.lowercase() }.toSet()
    val free = calendarColors.firstOrNull { it.first !in used }
    return free?.first ?: "#6366f1"
}

suspend fun CalendarViewModel.importEvents(
    records: List<JsonObject>,
    getCalendar: OpenedCalendar,
    progress: (Int) -> Unit,
): ImportResult {
    var imported = 0
    var duplicates = 0
    var failed = 0
    // Without account keys, or when the existing events cannot be fetched, every record counts as
    // failed. For example, 10 records give ImportResult(0, 0, 10).
    val accountKeys = this.accountKeys ?: return ImportResult(imported, duplicates, records.size)
    val existingWires = runSafely { api.events(getCalendar.id) } ?: return ImportResult(imported, duplicates, records.size)

    // Deleted events are left out, so their UIDs can be imported again.
    val seen = existingWires
        .filterNot { it.deleted }
        .mapNotNull { it.uidHash }
        .toMutableSet()

    for ((index, record) in records.withIndex()) {
        // Checks for cancellation between records, so a cancelled import stops before the next
        // upload.
        coroutineContext.ensureActive()

        val sealed = runCatching {
            EventWriter.sealEvent(record, getCalendar, accountKeys.sentKey)
        }.getOrNull()

        if (sealed == null) {
            failed += 1
        } else if (sealed.uidHash in seen) {
            duplicates += 1
        } else {
            val stored = runSafely { uploadEvent(this, getCalendar, null, sealed, null) }
            if (stored != null) {
                // Adding the hash after each upload also catches repeats within the batch. Of two
                // records with one UID, the first is imported and the second counts as a
                // duplicate.
                seen += sealed.uidHash
                imported += 1
            } else {
                failed += 1
            }
        }

        // Reports the 1-based count of processed records after each record, whatever its outcome.
        progress(index + 1)
    }

    // The sync is started without waiting for it, so the counts return straight away.
    launchSync()
    return ImportResult(imported, duplicates, failed)
}

// Creates the updates calendar once the session supports it and it has not
// been offered yet, then refreshes `sessionChecked`.
suspend fun CalendarViewModel.checkForUpdates() {
    val activeSession = session ?: return
    // Returns silently unless the session advertises the calendar_updates capability.
    if (!activeSession.hasCapability("calendar_updates")) return

    val state = updates ?: return
    // The started flag stops an overlapping call from creating a second updates calendar while one
    // is in progress. It is reset in finally, even on failure.
    if (!state.offered && !started) {
        started = true
        try {
            // Failures other than cancellation are dropped, and offered stays false, so a later
            // call tries again.
            runCatching {
                createCalendar(mapOf("updates" to true), string(R.string.updates_title), "#7A4AFE")
            }.onFailure { error ->
                if (error is CancellationException) throw error
            }.onSuccess {
                val current = updates
                // The offered flag is set on the local state rather than fetched again from the
                // server.
                updates = current?.let { UpdatesState.withOffered(it) }
                scheduleUpdates()
            }
        } finally {
            started = false
        }
    }

    val current = updates
    // True only when the state exists, the calendar has been offered and the user has not yet been
    // asked.
    sessionChecked.value = current != null && !current.asked && current.offered
}

suspend fun CalendarViewModel.backgroundSync(force: Boolean) {
    // Does the same as syncCalendars but leaves sessionChecked alone.
    if (force && !NotificationManagerCompat.from(getApplication<Application>()).areNotificationsEnabled()) {
        showAllDay = true
    }
    runCatching { api.setUpdates(force) }
        .onSuccess { state -> updates = state }
    scheduleBackgroundRefresh()
}

suspend fun CalendarViewModel.importFromUrl(url: Uri): Ics.File? {
    // The file is read on the IO dispatcher. A null stream or a read error returns null before
    // parsing.
    val text = withContext(Dispatchers.IO) {
        runCatching {
            getApplication<Application>().contentResolver.openInputStream(url)?.bufferedReader()?.use { it.readText() }
        }.getOrNull()
    } ?: return null

    // A parse failure also yields null.
    return runSafely { icsStore.read(text) }
}

suspend fun CalendarViewModel.syncCalendar(
    imported: OpenedCalendar,
    accountKeys: AccountKeys,
): Boolean {
    val rawKeys = imported.keys
    // Needs the key for the current key version, a link with a host, and ownership of the
    // calendar. Otherwise it reports no change.
    val rawKey = rawKeys[imported.keyVersion] ?: return false
    val url = imported.link ?: return false
    val host = url.host ?: return false
    if (!imported.isOwned) return false
    // add returns false when this calendar is already syncing, so the second caller exits. The
    // entry is removed in finally.
    if (!pendingWrites.add(imported.id)) {
        return false
    }
    try {
        val confirmed = runSafely { api.pendingLink(imported.id) } ?: return false
        val wires = runSafely { api.events(imported.id) } ?: return false
        // An event that cannot be opened is left out.
        val events = withContext(Dispatchers.Default) { CalendarLoader.decryptEvents(wires, imported) }
        // If any stored event could not be opened, the diff would delete it.
        if (events.size != wires.count { !it.deleted }) return false

        val drift = try {
            // The plan compares the feed's ICS with the stored events keyed by wire id, and yields
            // events to store, ids to remove and an optional feed title.
            icsStore.plan(confirmed.ics, events.map { it.wire.id to it.json })
        } catch (_: Ics.Unreadable) {
            // An unreadable feed is still confirmed, yet the call reports no change.
            runSafely { LinkConfirmTask(this, imported, confirmed).run() }
            return false
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            return false
        }

        var wroteFailed = false
        // Events are written in chunks of five; each chunk reports one
        // result per event.
        for (chunk in drift.store.chunked(5)) {
            // coroutineScope waits for each chunk before the next one starts, so 12 events run as
            // chunks of 5, 5 and 2.
            val results = coroutineScope { writeAllIcs(chunk, this@syncCalendar, imported, accountKeys) }

            if (results.contains(false)) wroteFailed = true
        }
        for (id in drift.remove) {
            // A failed deletion counts as a failed write, just as a failed store does.
            if (runSafely { api.deleteEvent(id, null) } == null) wroteFailed = true
        }

        // Only a complete apply is confirmed.
        if (!wroteFailed) runSafely { LinkConfirmTask(this, imported, confirmed).run() }

        // The feed's title replaces the name while the calendar still
        // carries the link's placeholder.
        val title = drift.name
        if (title != null && imported.name == host && title != host) {
            runSafely { api.updateCalendarName(imported.id, SealedString.seal(rawKey, title)) }
        }

        // Reports true whenever the plan had work or a title, even if some writes failed. A plan
        // with only 2 removals returns true.
        return drift.store.isNotEmpty() || drift.remove.isNotEmpty() || title != null
    } finally {
        pendingWrites.remove(imported.id)
    }
}
