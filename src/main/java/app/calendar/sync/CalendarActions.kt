/*
 * Top-level actions on a CalendarViewModel that save, refresh, verify and open calendar events,
 * tasks and accounts. Most save paths run their work inside runGuarded and, when it returns true,
 * set firstLoad and call launchSync. Several first ask resolveOtherCalendar for the item's
 * calendar and, when it yields a state, hand the work to syncCalendarState, often re-entering the
 * same function there. New drafts come from settings (default calendar, alerts, duration) and the
 * selected date, and editors open by setting editor or moving syncState to Quick. Some actions
 * join openJob or refreshJob first so they read loaded calendars.
 */
@file:JvmName("CalendarActions")

package app.calendar.sync

import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import me.galvoza.calendar.R
import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.CalendarKeys
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.core.EventWriter
import me.galvoza.calendar.core.Insights
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.SealedString
import me.galvoza.calendar.core.randomBytes
import me.galvoza.calendar.data.Ics
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

suspend fun refreshCalendar(viewModel: CalendarViewModel, calendar: OpenedCalendar) {
    // Sync starts only when the guarded refresh step reports true.
    if (viewModel.runGuarded { refreshUrlCalendarStep(viewModel, calendar) }) viewModel.launchSync()
}

suspend fun saveEventDraft(viewModel: CalendarViewModel, item: JsonObject, calendarId: String) {
    // Waits for the calendar load so the lookup by calendarId below sees the full list; `first`
    // throws inside the guarded block when no calendar has that id.
    viewModel.openJob?.join()
    val saved = viewModel.runGuarded { viewModel.accountKeys?.let { keys -> EventExportTask(viewModel, Ics.Write(null, item), viewModel.calendars.first { it.id == calendarId }, keys).run() } }
    // Unlike the later save paths, this flag is set before saved is checked.
    viewModel.firstLoad = true
    if (saved) viewModel.launchSync()
}

suspend fun verifyCredentials(viewModel: CalendarViewModel, url: String, login: String): Boolean {
    // An empty map is passed as the first argument; a true result both starts sync and is returned
    // to the caller.
    val r = viewModel.runGuarded { viewModel.createCalendar(emptyMap(), url, login) }
    if (r) viewModel.launchSync()
    return r
}

fun itemAction(item: AgendaItem, viewModel: CalendarViewModel): Boolean {
    // False when getItemMeta yields nothing; otherwise true only for a manageable calendar and an
    // item the user was not invited to.
    val calendar = getItemMeta(item, viewModel)?.first ?: return false
    return calendar.isManageable && !item.isInvited
}

/**
 * A missing extra becomes an empty string, then is trimmed and cut to max characters, so "  hello
 * " with max 3 gives "hel".
 */
fun readIntentText(intent: Intent, key: String, max: Int) = intent.getStringExtra(key)?.trim().orEmpty().take(max)

fun CalendarViewModel.beginQuickEntry(line: String) {
    // Ignored while an editor is open or quick entry is already showing, so a second request does
    // not replace it.
    if (editor != null || syncState is Quick) return
    updateSyncState(null)
    selectedItem = null
    detailsOpen = false
    // Runs in viewModelScope so the job waits in bootContinuation do not block the caller.
    viewModelScope.launch {
        bootContinuation(this@beginQuickEntry, line)
    }
}

/** Quick add with [line], once the stored session and the calendars are loaded (a start by a link or share). */
private suspend fun bootContinuation(viewModel: CalendarViewModel, line: String) {
    // Refresh and then open jobs must finish first; otherwise openNewEventEditor may see an empty
    // calendar list and show the error instead.
    viewModel.refreshJob?.join()
    viewModel.openJob?.join()
    viewModel.quickAddText = line
    viewModel.openNewEventEditor()
}

suspend fun saveAgendaItem(viewModel: CalendarViewModel, item: AgendaItem, saveMode: EventScope, isAllDay: Boolean): Boolean {
    val calendarState = viewModel.resolveOtherCalendar(item.calendarId)
    // Items from another calendar state are saved there through a SyncEventJob.
    if (calendarState != null) return viewModel.syncCalendarState(calendarState, SyncEventJob(item, saveMode, isAllDay))

    // Passed to AgendaItemSync and, after a successful save, handed to handleBootEvent.
    val alarmItems = arrayListOf<String>()
    return if (viewModel.runGuarded { AgendaItemSync(viewModel, item, saveMode, alarmItems, isAllDay).run() }) {
        viewModel.firstLoad = true
        viewModel.launchSync()
        handleBootEvent(alarmItems, viewModel)
        true
    } else false
}

suspend fun updateCalendarVisibility(viewModel: CalendarViewModel, calendar: OpenedCalendar): Boolean {
    return if (viewModel.runGuarded { acceptCalendarStep(viewModel, calendar) }) { viewModel.launchSync(); true } else false
}

/**
 * Builds a new list holding only manageable calendars.
 */
fun CalendarViewModel.visibleCalendars(): ArrayList<OpenedCalendar> = calendars.filterTo(ArrayList()) { it.isManageable }

// Creates an event in the given slot and returns the slot with the agenda item it produced
suspend fun findMatchingItem(viewModel: CalendarViewModel, start: Instant, end: Instant): TimeRange? {
    // An empty calendar list skips findDefaultCalendar and leads to the error message.
    val target = viewModel.getCalendarList().takeIf { it.isNotEmpty() }?.let(viewModel.settings::findDefaultCalendar)
    if (target == null) { viewModel.errorMessage = viewModel.string(R.string.everycal_02fd); return null }
    // findBreakSlot gets the range and the current time; when it finds no slot nothing is created.
    val first = Insights.findBreakSlot(start, end, Instant.now()) ?: return null; val (from, till) = first; val title = viewModel.string(R.string.everycal_0320)
    val d = EventDraftHolder(EventDraft(from, till, target.id, title, alarms = emptyList()), null, false)
    if (!commitEvent(viewModel, d, EventScope.ALL, false)) return null
    // Waits for the target calendar's own state, which may differ from viewModel, so its
    // agendaItems include the new event.
    viewModel.openJob?.join(); val cvm = viewModel.resolveOtherCalendar(target.id) ?: viewModel; cvm.openJob?.join()
    // The item must match calendar, exact start, end and title; with no match the range is
    // returned with a null item.
    return TimeRange(from, till, cvm.agendaItems.firstOrNull { it.calendarId == target.id && it.start == from && it.end == till && it.title == title })
}

suspend fun writeAgendaItemEvent(viewModel: CalendarViewModel, item: AgendaItem, start: Instant, end: Instant, saveMode: EventScope, isAllDay: Boolean): Boolean {
    val calendarState = viewModel.resolveOtherCalendar(item.calendarId)
    if (calendarState != null) return viewModel.syncCalendarState(calendarState) { syncAgendaItem(it, item, start, end, saveMode, isAllDay) }

    // calendarsById is read with the event id and yields the calendar and event pair; a missing
    // entry returns false.
    val (c, ev) = viewModel.calendarsById[item.eventId] ?: return false
    val cur = ev.data
    // The occurrence item goes into the base draft only for repeating items.
    val baseDraft = EventWriter.draftFrom(cur, c.id, item.takeIf { it.repeats })
    var d = if (saveMode == EventScope.FOLLOWING) EventWriter.draftFrom(ev.data, c.id, null) else baseDraft
    // The holder keeps baseDraft as its base while the edited draft carries the new start and end.
    val dh = EventDraftHolder(baseDraft, item, false).apply { setDraft(d.copy(start = start, end = end)) }

    if (!commitEvent(viewModel, dh, saveMode, isAllDay)) return false
    // The action reuses ev.json read before the write; no action is set for FOLLOWING or all-day
    // saves.
    val j: (suspend () -> Unit)? = if (saveMode == EventScope.FOLLOWING || isAllDay) null else ({ syncEvent(viewModel, item.eventId, ev.json) })
    viewModel.dialog = TimedJob(start, end, j, null)
    return true
}

/**
 * A fresh 32-byte key seals login and credentials and is wrapped with keys.sentKey; the function
 * returns the result of the API call.
 */
suspend fun sealAndRegisterAccount(
    viewModel: CalendarViewModel,
    login: String,
    credentials: String,
    keys: AccountKeys,
) = randomBytes(32).let { accountKey ->
    viewModel.api.createCalendar(
        SealedString.seal(accountKey, login),
        SealedString.seal(accountKey, credentials),
        CalendarKeys.wrapForSelf(accountKey, keys.sentKey),
        1,
    )
}

fun buildDefaultDraft(viewModel: CalendarViewModel, start: Instant): EventDraft? {
    val target = viewModel.getCalendarList().takeIf { it.isNotEmpty() }?.let(viewModel.settings::findDefaultCalendar) ?: return null
    val alarms = viewModel.settings.getAlerts(false)
    return EventDraft(
        start,
        start.plus(viewModel.settings.duration.toLong(), ChronoUnit.MINUTES),
        target.id,
        alarms = alarms
    )
}

fun defaultDraftForDay(viewModel: CalendarViewModel): EventDraft? {
    // Today starts at the next whole hour in the system zone (14:25 gives 15:00, 23:30 gives 00:00
    // next day); any other date starts at 09:00.
    val start = if (viewModel.selectedDate == LocalDate.now()) {
        ZonedDateTime.now(ZoneId.systemDefault()).truncatedTo(ChronoUnit.HOURS).plusHours(1).toInstant()
    } else {
        viewModel.selectedDate.atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant()
    }
    return buildDefaultDraft(viewModel, start)
}

fun CalendarViewModel.openNewEventEditor(todo: Boolean = false, day: LocalDate? = null) {
    // The draft is built only to check that a default calendar exists; without one only the error
    // is set.
    defaultDraftForDay(this) ?: return run { errorMessage = string(R.string.everycal_02fd) }
    if (day != null) selectDay(day)
    updateSyncState(Quick(todo))
}

fun openEventDraft(viewModel: CalendarViewModel, draft: EventDraft) {
    // Returns without opening an editor when no default draft can be built; the given draft then
    // replaces the base.
    val dh = EventDraftHolder(defaultDraftForDay(viewModel) ?: return, null, false).apply { setDraft(draft) }
    viewModel.updateSyncState(null)
    viewModel.editor = dh
}

suspend fun saveDraftAndNavigate(viewModel: CalendarViewModel, draft: EventDraft): Boolean {
    val base = defaultDraftForDay(viewModel) ?: return false
    val dh = EventDraftHolder(base, null, false).apply { setDraft(draft) }
    if (!commitEvent(viewModel, dh, EventScope.ALL, false)) return false
    viewModel.updateSyncState(null)
    val zdt = draft.start.atZone(ZoneId.systemDefault())
    // Scroll target is the start hour, set only for timed events.
    if (!draft.allDay) viewModel.scrollTarget = zdt.hour
    viewModel.selectDay(zdt.toLocalDate())
    return true
}

suspend fun commitEvent(viewModel: CalendarViewModel, dh: EventDraftHolder, saveMode: EventScope, isAllDay: Boolean): Boolean {
    // An existing item's calendar wins over the calendar chosen in the draft.
    val targetCalId = dh.item?.calendarId ?: dh.draftState.value.calendarId
    val calendarState = viewModel.resolveOtherCalendar(targetCalId)
    // Re-enters commitEvent on the other calendar's state.
    if (calendarState != null) return viewModel.syncCalendarState(calendarState) { commitEvent(it, dh, saveMode, isAllDay) }

    // One snapshot feeds both the write and the alarm check below.
    val snap = dh.draftState.value
    val alarmItems = arrayListOf<String>()
    return if (viewModel.runGuarded { EventWriter2(viewModel, dh, snap, saveMode, isAllDay, alarmItems).write() }) {
        viewModel.firstLoad = true
        // showAllDay becomes true only when the draft has alarms, the user was not yet asked and
        // notifications are off.
        if (snap.alarms.isNotEmpty() && !viewModel.settings.isAskedForNotifications && !NotificationManagerCompat.from(viewModel.getApplication()).areNotificationsEnabled()) viewModel.showAllDay = true
        viewModel.launchSync()
        handleBootEvent(alarmItems, viewModel)
        true
    } else false
}

suspend fun completeTask(viewModel: CalendarViewModel, item: AgendaItem, checked: Boolean): Boolean {
    val calendarState = viewModel.resolveOtherCalendar(item.calendarId)
    if (calendarState != null) return viewModel.syncCalendarState(calendarState) { completeTask(it, item, checked) }

    // The event JSON is read before the toggle, so the dialog action works with the pre-toggle
    // event.
    val json = viewModel.calendarsById[item.eventId]?.second?.json
    return if (viewModel.runGuarded { agendaTodoToggle(viewModel, item, checked) }) {
        viewModel.firstLoad = true
        viewModel.launchSync()
        // The dialog is set only when checking a task whose event was found.
        if (checked && json != null) {
            val now = Instant.now()
            viewModel.dialog = TimedJob(now, now, { syncEvent(viewModel,
                item.eventId, json
            ) }, viewModel.string(
                R.string.returnedactioncontrollersettings
            ))
        }
        true
    } else false
}

fun makeItemAction(item: AgendaItem, viewModel: CalendarViewModel): AgendaItemSyncJob? {
    return if (item.todo != null && itemAction(item, viewModel)) AgendaItemSyncJob(viewModel, item) else null
}

fun pendingTasks(viewModel: CalendarViewModel): ArrayList<AgendaItem> {
    val seen = HashSet<Any?>()
    // After sorting by end, seen keeps the first item per eventId, so each event contributes its
    // earliest open, future, writable task.
    return viewModel.todos.filter { it.answer == "needs-action" && it.end > Instant.now() && isWritable(it, viewModel) }.sortedBy { it.end }.filterTo(ArrayList()) { seen.add(it.eventId) }
}

suspend fun addCalendarAccount(
    viewModel: CalendarViewModel,
    source: OpenedCalendar,
    address: String,
    selectedNames: String,
): Boolean {
    // A true result from the guarded settings step starts sync and is returned.
    return if (viewModel.runGuarded { syncCalendarSettings(viewModel, source, address, selectedNames) }) { viewModel.launchSync(); true } else false
}
