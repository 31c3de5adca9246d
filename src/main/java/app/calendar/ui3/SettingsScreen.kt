package app.calendar.ui3

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.calendar.sync.AlertsSection
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.CalendarsSection
import app.calendar.sync.Destination
import app.calendar.sync.HolidaysSection
import app.calendar.sync.HomeZoneSection
import app.calendar.sync.HoursSection
import app.calendar.sync.ImportSource
import app.calendar.sync.Link
import app.calendar.sync.NewCalendar
import app.calendar.sync.Order
import app.calendar.sync.Settings
import app.calendar.sync.SettingsContent
import app.calendar.sync.Zones
import app.calendar.sync.SyncingFlagTask
import app.calendar.sync.runWithErrorMessage
import app.calendar.sync.NotifyUpdatesJob
import app.calendar.sync.syncCalendars
import app.theme.Typography
import app.theme.appColors
import app.ui.common.LocalEventDateFormatter
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import kotlinx.coroutines.launch
import app.calendar.sync.EditCalendar
import app.calendar.sync.updateCalendarVisibility
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.R
import me.galvoza.calendar.core.OtherZone
import me.galvoza.calendar.core.SettingsValues
import me.galvoza.calendar.core.WorkHours

// The settings sheet and its pages (Settings, Zones and the *Section destinations), written from
// what their callers use: the entries open pages through updateSyncState, edits go into the view
// model's settings draft, and DraftBanner saves the draft (applyDraftChanges) or drops it.

/** The default-alert choices, in minutes before an event starts. */
@JvmField
val reminderMinutes: List<Int> = listOf(0, 5, 10, 15, 30, 60, 120, 1440)

/** The settings page the destination names; false when it names none. */
@Composable
fun ColumnScope.SettingsPages(viewModel: CalendarViewModel, destination: Destination?): Boolean {
    val close = { viewModel.updateSyncState(null) }
    when (destination) {
        is Settings -> SettingsPage(viewModel) { SettingsIndex(viewModel) }
        is HomeZoneSection -> SettingsPage(viewModel) { HomeZonePage(viewModel) }
        is Zones -> SettingsPage(viewModel) { ZonesPage(viewModel) }
        is HoursSection -> SettingsPage(viewModel) { HoursPage(viewModel) }
        is AlertsSection -> SettingsPage(viewModel) { AlertsPage(viewModel) }
        is CalendarsSection, is Order -> SettingsPage(viewModel) { CalendarsPage(viewModel) }
        is HolidaysSection -> AddHolidayCalendar(viewModel, close)
        else -> return false
    }
    return true
}

@Composable
private fun ColumnScope.SettingsPage(viewModel: CalendarViewModel, content: @Composable ColumnScope.() -> Unit) {
    // A section goes back to the settings page (updateSyncState reopens it on closing a section).
    if (viewModel.syncState !is Settings) {
        TextButton({ viewModel.updateSyncState(null) }) { Text(stringResource(R.string.returnedactioncontrollersettings)) }
    }
    Column(Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState()).padding(16.dp), content = content)
    viewModel.errorMessage?.let { Text(it, Modifier.padding(horizontal = 16.dp), appColors().error) }
    DraftBanner(viewModel)
}

/** A row showing [text] that runs [action] when tapped. */
@Composable
fun SettingsEntry(viewModel: CalendarViewModel, text: String, action: () -> Unit) {
    Text(
        text,
        Modifier.fillMaxWidth().clickable(role = Role.Button, enabled = !viewModel.isLoading, onClick = action).padding(vertical = 12.dp),
        appColors().onSurface,
        style = Typography.bodyLarge,
    )
}

@Composable
private fun SwitchEntry(text: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(role = Role.Switch) { onChange(!checked) }, verticalAlignment = Alignment.CenterVertically) {
        Text(text, Modifier.weight(1f), appColors().onSurface)
        Switch(checked, null)
    }
}

/** Edits the draft's values. */
private fun CalendarViewModel.edit(change: (SettingsValues) -> SettingsValues) {
    val draft = settingsDraft ?: return
    editSettings(draft.copy(values = change(draft.values)))
}

/** Save and discard of the draft, shown while it has changes. */
@Composable
fun DraftBanner(viewModel: CalendarViewModel) {
    val draft = viewModel.settingsDraft ?: return
    val scope = rememberCoroutineScope()
    val changed = draft.changedCount()
    Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(if (changed == 0) stringResource(R.string.settings_no_changes) else "$changed", Modifier.weight(1f).padding(8.dp))
        TextButton({ viewModel.editSettings(draft.discard()) }, enabled = changed > 0) { Text(stringResource(R.string.action_discard)) }
        TextButton({ scope.launch { SyncingFlagTask(viewModel)() } }, enabled = changed > 0 && !viewModel.dialogShown.value) {
            Text(stringResource(R.string.settings_save))
        }
    }
}

@Composable
private fun ColumnScope.SettingsIndex(viewModel: CalendarViewModel) {
    val values = viewModel.settingsDraft?.values ?: return
    val scope = rememberCoroutineScope()
    SettingsEntry(viewModel, stringResource(R.string.settings_home_zone)) { viewModel.updateSyncState(HomeZoneSection.instance) }
    SettingsEntry(viewModel, stringResource(R.string.settings_extra_zones)) { viewModel.updateSyncState(Zones.INSTANCE) }
    SettingsEntry(viewModel, stringResource(R.string.work_hours_title)) { viewModel.updateSyncState(HoursSection.instance) }
    SettingsEntry(viewModel, stringResource(R.string.settings_alerts)) { viewModel.updateSyncState(AlertsSection.instance) }
    SettingsEntry(viewModel, stringResource(R.string.settings_calendars)) { viewModel.updateSyncState(CalendarsSection.instance) }
    // The updates calendar added or removed, and its notices turned on or off.
    SwitchEntry(stringResource(R.string.updates_title), viewModel.calendars.any { it.link?.updates == true }) { on ->
        scope.launch { viewModel.runWithErrorMessage { NotifyUpdatesJob(viewModel, on)(); null }?.let { viewModel.errorMessage = it } }
    }
    SwitchEntry(stringResource(R.string.updates_notifications), viewModel.updates?.notify == true) { on ->
        scope.launch { viewModel.syncCalendars(on) }
    }
    // The local settings, kept on this device.
    val format = LocalEventDateFormatter.current
    Choice(stringResource(R.string.settings_theme), listOf(null, "light", "dark"), values.appearance, { stringResource(if (it == "dark") R.string.settings_theme_dark else R.string.settings_theme_light) }) { v ->
        viewModel.edit { it.copy(appearance = v) }
    }
    val modes = app.calendar.sync.DisplayMode.entries
    Choice(stringResource(R.string.settings_opens_in), listOf<String?>(null) + modes.map { it.name }, values.opensIn, { name -> modes.find { it.name == name }?.let { stringResource(it.labelRes) } ?: name }) { v ->
        viewModel.edit { it.copy(opensIn = v) }
    }
    Choice(stringResource(R.string.settings_week_start), listOf(null, DayOfWeek.MONDAY, DayOfWeek.SUNDAY, DayOfWeek.SATURDAY), values.weekStart, { format.capitalizedDayName(it) }) { v ->
        viewModel.edit { it.copy(weekStart = v) }
    }
    Choice(stringResource(R.string.settings_duration), listOf(15, 30, 60, 90, 120), values.duration, { format.formatDuration(it / 60.0) }) { v -> viewModel.edit { it.copy(duration = v) } }
    Choice(stringResource(R.string.settings_default_calendar), viewModel.calendars.filter { it.isWritable }.map { it.id }, values.calendar, { id -> viewModel.calendars.firstOrNull { it.id == id }?.name ?: id }) { v ->
        viewModel.edit { it.copy(calendar = v) }
    }
    SwitchEntry(stringResource(R.string.settings_widgets), values.widgets) { on -> viewModel.edit { it.copy(widgets = on) } }
    SwitchEntry(stringResource(R.string.settings_lock), values.lock) { on -> viewModel.edit { it.copy(lock = on) } }
}

/** A row that steps [current] through [options] on each tap, showing it by its [name] ("—" for none). */
@Composable
private fun <T> Choice(label: String, options: List<T>, current: T, name: @Composable (T & Any) -> String = { "$it" }, pick: (T) -> Unit) {
    val shown = options.indexOf(current)
    Row(Modifier.fillMaxWidth().clickable(role = Role.Button) { pick(options[(shown + 1) % options.size]) }.padding(vertical = 12.dp)) {
        Text(label, Modifier.weight(1f), appColors().onSurface)
        Text(current?.let { name(it) } ?: "—", color = appColors().onSurfaceVariant)
    }
}

/** "America/New_York" reads "New York". */
private fun zoneName(id: String) = id.substringAfterLast('/').replace('_', ' ')

/** The region zones matching what is typed, each picked with a tap. */
@Composable
private fun ZoneList(pick: (String) -> Unit) {
    val query = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf("") }
    val all = androidx.compose.runtime.produceState(emptyList<ZoneOption>()) {
        value = ZoneId.getAvailableZoneIds().filter { '/' in it && !it.startsWith("Etc") }.sorted().map { ZoneOption(it, Instant.now()) }
    }.value
    androidx.compose.material3.OutlinedTextField(query.value, { query.value = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.zone_picker_title)) })
    val terms = query.value.lowercase().split(' ').filter(String::isNotBlank)
    for (zone in all.filter { z -> terms.all { it in z.searchKey } }.take(8)) {
        Text(zone.zoneId, Modifier.fillMaxWidth().clickable(role = Role.Button) { pick(zone.zoneId) }.padding(vertical = 10.dp), appColors().onSurface)
    }
}

@Composable
private fun ColumnScope.HomeZonePage(viewModel: CalendarViewModel) {
    val values = viewModel.settingsDraft?.values ?: return
    val picking = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    if (picking.value) {
        ZoneList { zone ->
            viewModel.edit { it.copy(zone = zone) }
            picking.value = false
        }
        return
    }
    SettingsEntry(viewModel, "${stringResource(R.string.time_zone_label)}: ${values.zone?.let(::zoneName) ?: "—"}") { picking.value = true }
    Choice(stringResource(R.string.settings_clock), listOf(null, "12h", "24h"), values.clock) { v -> viewModel.edit { it.copy(clock = v) } }
}

/** At most two extra zones: the add entry goes away with the second. */
@Composable
private fun ColumnScope.ZonesPage(viewModel: CalendarViewModel) {
    val values = viewModel.settingsDraft?.values ?: return
    val picking = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    if (picking.value) {
        ZoneList { zone ->
            viewModel.edit { if (it.zones.size < 2) it.copy(zones = it.zones + OtherZone(zone)) else it }
            picking.value = false
        }
        return
    }
    Text(stringResource(R.string.zones_hint), color = appColors().onSurfaceVariant)
    for (zone in values.zones) {
        SettingsEntry(viewModel, "${zoneName(zone.zone)} ✕") { viewModel.edit { it.copy(zones = it.zones - zone) } }
    }
    if (values.zones.size < 2) SettingsEntry(viewModel, stringResource(R.string.alert_add_short)) { picking.value = true }
}

@Composable
private fun ColumnScope.HoursPage(viewModel: CalendarViewModel) {
    val values = viewModel.settingsDraft?.values ?: return
    // New hours keep the home zone of the settings (the device's zone until that is saved).
    val hours = values.hours ?: WorkHours.defaultHours().copy(isOn = false, zone = values.zone ?: ZoneId.systemDefault().id)
    val format = LocalEventDateFormatter.current
    SwitchEntry(stringResource(R.string.work_hours_title), hours.isOn) { on -> viewModel.edit { it.copy(hours = hours.copy(isOn = on)) } }
    if (!hours.isOn) return
    val time = { minutes: Int -> format.formatLocalTime(LocalTime.MIN.plusMinutes(minutes.toLong())) }
    for ((day, span) in hours.days.toSortedMap()) {
        // Each tap moves the day's start an hour later, wrapping round before its end.
        Choice(format.capitalizedDayName(day), (0 until span.end / 60).map { it * 60 }, span.start - span.start % 60, {
            stringResource(R.string.ui_event_subtitle_time_range, time(span.start), time(span.end))
        }) { start ->
            viewModel.edit { it.copy(hours = hours.copy(days = hours.days + (day to WorkHours.Span(start, span.end)))) }
        }
    }
    Text(
        if (values.zone == null && hours.zone == ZoneId.systemDefault().id) stringResource(R.string.work_using_device_zone)
        else stringResource(R.string.work_using_zone, zoneName(hours.zone)),
        color = appColors().onSurfaceVariant,
    )
}

@Composable
private fun ColumnScope.AlertsPage(viewModel: CalendarViewModel) {
    val values = viewModel.settingsDraft?.values ?: return
    for ((allDay, alerts) in listOf(false to values.alerts, true to values.allDayAlerts)) {
        Text(stringResource(if (allDay) R.string.settings_all_day_alerts else R.string.settings_alerts), style = Typography.titleMedium)
        for (minutes in reminderMinutes) {
            SwitchEntry(stringResource(R.string.hours_minutes_duration, minutes), minutes in alerts) { on ->
                val now = if (on) (alerts + minutes).sorted() else alerts - minutes
                viewModel.edit { if (allDay) it.copy(allDayAlerts = now) else it.copy(alerts = now) }
            }
        }
    }
}

/** Each calendar with show/hide, delete (owned ones) and moves up or down in the order. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ColumnScope.CalendarsPage(viewModel: CalendarViewModel) {
    val draft = viewModel.settingsDraft ?: return
    val scope = rememberCoroutineScope()
    val byOrder = draft.values.order.withIndex().associate { it.value to it.index }
    val ordered = viewModel.calendars.sortedBy { byOrder[it.id] ?: Int.MAX_VALUE }
    val deleting = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf<String?>(null) }
    // Calendars shared with this account and not yet accepted: their name, owner and Accept.
    for (invitation in viewModel.invitations.filterIsInstance<OpenedCalendar>()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("${invitation.name} (${invitation.ownerEmail.orEmpty()})", Modifier.weight(1f), appColors().onSurface)
            TextButton({ scope.launch { updateCalendarVisibility(viewModel, invitation) } }, enabled = !viewModel.isLoading) {
                Text(stringResource(R.string.action_accept))
            }
        }
    }
    for (calendar in ordered) {
        SwitchEntry(calendar.name, calendar.id !in viewModel.hiddenCalendars) { shown ->
            viewModel.setHidden(calendar.id, !shown)
            scope.launch { viewModel.rebuildAgenda() }
        }
        // The actions wrap onto more lines where the screen is narrow, so each shows and takes a tap.
        FlowRow {
            val list = androidx.compose.runtime.mutableStateOf<Any?>(ordered)
            for ((label, by) in listOf("↑" to -1, "↓" to 1)) {
                TextButton({
                    if (by < 0 && ordered.first() == calendar) return@TextButton
                    if (SettingsContent.moveCalendar(by, list, calendar.id)) SettingsContent.applyCalendarOrder(viewModel, draft, list)
                }) { Text("$label ${calendar.name}") }
            }
            if (calendar.isOwned) {
                TextButton({ deleting.value = calendar.id }) { Text(stringResource(R.string.calendar_delete)) }
            }
            // The calendar's editor sheet (name, colour, members; leaving a shared one).
            TextButton({ viewModel.updateSyncState(EditCalendar(calendar.id)) }) { Text("${stringResource(R.string.editing_calendar)}: ${calendar.name}") }
        }
        // Deleting asks first: the calendar goes with all its events.
        if (deleting.value == calendar.id) {
            Text(stringResource(R.string.calendar_delete_title, calendar.name), style = Typography.titleMedium)
            Text(stringResource(R.string.delete_calendar_confirmation), color = appColors().onSurfaceVariant)
            TextButton({ deleting.value = null; scope.launch { viewModel.deleteCalendar(calendar) } }, enabled = !viewModel.isLoading) {
                Text(stringResource(R.string.action_delete))
            }
        }
    }
    // The "add a calendar" group: a new calendar, a feed's link, a holiday calendar, a file to import.
    Text(stringResource(R.string.add_calendar_title), Modifier.padding(top = 16.dp), style = Typography.titleMedium)
    for ((label, destination) in listOf(
        R.string.add_calendar_new to NewCalendar.INSTANCE, R.string.add_calendar_link to Link.INSTANCE,
        R.string.add_calendar_holidays to HolidaysSection.instance, R.string.add_calendar_import to ImportSource(null),
    )) {
        SettingsEntry(viewModel, stringResource(label)) { viewModel.updateSyncState(destination) }
    }
}

/** Shows or hides one calendar's events on this device. */
fun CalendarViewModel.setHidden(id: String, hidden: Boolean) {
    hiddenCalendars = if (hidden) hiddenCalendars + id else hiddenCalendars - id
    settings.setHiddenNames(hiddenCalendars)
}
