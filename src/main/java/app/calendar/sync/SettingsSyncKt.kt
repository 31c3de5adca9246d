package app.calendar.sync

import androidx.lifecycle.viewModelScope
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.AccountSetting
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.OtherZone
import me.galvoza.calendar.core.WorkHours

/**
 * Serializes the settings fetch with the writes that commitUpdate runs, so a fetch never
 * interleaves with a save.
 */
internal val syncMutex = Mutex()

suspend fun CalendarViewModel.fetchSealedSettings(keys: AccountKeys): String? {
    val settings = api.settings()["settings"] as? Map<*, *> ?: return null
    val sealedSettings = settings["sealed_settings"] as? String
    val calendarOrder = (settings["calendar_order"] as? List<*>).orEmpty()
        .mapNotNull { it as? String }
    // Both values are cached before parsing so loadAccountSettings can rebuild the settings from
    // them.
    withContext(Dispatchers.IO) {
        preferences.setSealedSettings(sealedSettings)
        preferences.setCalendarOrder(calendarOrder)
    }
    parseAccountSettings(sealedSettings, calendarOrder, keys)
    return sealedSettings
}

private suspend fun CalendarViewModel.fetchSealedSettingsLocked(keys: AccountKeys): String? =
    syncMutex.withLock { fetchSealedSettings(keys) }

suspend fun CalendarViewModel.loadAccountSettings(keys: AccountKeys) {
    val (sealed, orderRaw) = withContext(Dispatchers.IO) {
        preferences.sealedSettings() to preferences.calendarOrder()
    }
    // The order is cached as space-separated ids, so "a  b" gives [a, b] and null gives an empty
    // list.
    val order = orderRaw?.split(' ')?.filter { it.isNotEmpty() }.orEmpty()
    parseAccountSettings(sealed, order, keys)
}

private suspend fun CalendarViewModel.parseAccountSettings(
    sealed: String?,
    order: List<String>,
    keys: AccountKeys,
) {
    // A null, unopenable or non-object payload falls back to an empty object, so every setting
    // takes its default.
    val data = withContext(Dispatchers.Default) {
        sealed?.let(keys::openSealedOrNull)?.jsonObjectOrNull()
    } ?: JsonObject()
    // Any missing or mistyped field, or an unknown zone id, throws here, and the whole
    // working-hours setting becomes null.
    val hours = runCatching {
        data.getAsJsonObject("workingHours")?.let {
            val zone = it.get("zone").asString
            // Called only to check the id; it throws for an unknown zone.
            ZoneId.of(zone)
            val days = it.getAsJsonObject("days")
            val on = it.get("on").asBoolean
            WorkHours(
                on = on,
                zone,
                days = WorkHours.codes.mapNotNull { (day, code) ->
                    val span = days.get(code)?.takeIf { element -> element is JsonObject }?.asJsonObject
                        ?: return@mapNotNull null
                    val start = WorkHours.parseMinutes(span.get("start")?.asString)
                    val end = WorkHours.parseMinutes(span.get("end")?.asString)
                    // A span has to start within the day and end after it starts.
                    if (start == null || end == null || start >= 1440 || end <= start) return@mapNotNull null
                    day to WorkHours.Span(start, end)
                }.toMap(),
            )
        }
    }.getOrNull()
    // Each zone entry is parsed on its own and a bad one is dropped; take(2) then keeps the first
    // two valid entries. Labels are trimmed, cut to 16 characters, trimmed again, and become null
    // when blank.
    val zones = (runCatching { data.getAsJsonArray("extraZones") }.getOrNull() ?: JsonArray()).mapNotNull {
        runCatching {
            val item = it.asJsonObject
            val zone = item.get("zone").asString.also { id -> ZoneId.of(id) }
            OtherZone(
                zone = zone,
                label = item.get("label")?.asString?.trim()?.take(16)?.trim()?.takeIf(String::isNotEmpty),
            )
        }.getOrNull()
    }.take(2)
    agendaSettings = AccountSettings(hours, zones, order)
}

private suspend fun CalendarViewModel.commitUpdate(
    update: AccountSettings,
    block: suspend () -> Unit,
): Boolean {
    // The new value is shown at once and put back to the previous one if the write fails.
    val before = agendaSettings
    agendaSettings = update
    val saved = runGuarded { syncMutex.withLock { block() } }
    if (!saved) agendaSettings = before
    return saved
}

private suspend fun CalendarViewModel.saveCalendarOrder(order: List<String>): Boolean {
    val before = agendaSettings
    agendaSettings = agendaSettings.copy(order = order)
    val saved = runGuarded { app(CalendarSyncTask(preferences, order)) }
    if (!saved) agendaSettings = before
    return saved
}

/**
 * The order [x, y] becomes {x=0, y=1}.
 */
internal fun CalendarViewModel.sortCalendarsByOrder(calendars: List<OpenedCalendar>) =
    calendars.sortedWith(
        CalendarOrderComparator(agendaSettings.order.withIndex().associate { it.value to it.index }),
    )

// Calendars without a saved position go after the ones that have one.
private class CalendarOrderComparator(
    private val order: Map<String, Int>
) : Comparator<OpenedCalendar> {
    // The default calendar always sorts first. A calendar with no saved position sorts after one
    // that has a position.
    override fun compare(a: OpenedCalendar, b: OpenedCalendar) = when {
        a.id == b.id -> 0
        a.id == Preferences.DEFAULT -> -1
        b.id == Preferences.DEFAULT -> 1
        else -> order[a.id]?.compareTo(order[b.id] ?: Int.MAX_VALUE) ?: 1
    }
}

internal fun CalendarViewModel.getWorkHours(): WorkHours? =
    agendaSettings.hours?.takeIf(WorkHours::isOn)
internal fun CalendarViewModel.getVisibleCalendarNames(): List<String> =
    sortCalendarsByOrder(calendars).filter(OpenedCalendar::isOwned).map { it.id }

internal suspend fun CalendarViewModel.applyDraftChanges(): Boolean {
    val draft = settingsDraft ?: return true
    val saved = draft.saved
    val values = draft.values
    val refused = buildSet {
        // A null hours draft is never sent, so saving cannot clear working hours.
        if (values.hours != saved.hours && values.hours != null) {
            val hours = values.hours!!
            if (!commitUpdate(agendaSettings.copy(hours = hours), hours::update)) add(
                AccountSetting.HOURS
            )
        }
        if (values.zones != saved.zones) {
            val zones = values.zones
            if (!commitUpdate(
                    agendaSettings.copy(zones = zones),
                    zones::update
                )
            ) add(AccountSetting.ZONES)
        }
        if (values.order != saved.order && !saveCalendarOrder(values.order)) add(AccountSetting.ORDER)
        if (values.clockValue != saved.clockValue && !runGuarded {
                preferences.setClock(if (values.clock) values.clockValue else null)
            }) add(
            AccountSetting.CLOCK
        )
        if (values.zoneValue != saved.zoneValue && !runGuarded {
                preferences.setTimeZone(
                    if (values.zone) values.zoneValue else null
                )
            }) add(
            AccountSetting.ZONE
        )
    }
    // Refused zone or clock changes fall back to their saved values, so the applied state matches
    // what was stored.
    applyAccountChange(
        if (AccountSetting.ZONE in refused) saved.zoneValue else values.zoneValue,
        if (AccountSetting.CLOCK in refused) saved.clockValue else values.clockValue,
    )
    if (values.appearance != saved.appearance) preferences.setAppearance(values.appearance)
    if (values.weekStart != saved.weekStart) {
        preferences.setWeekStart(values.weekStart)
        weekStart.value = preferences.weekStart()
    }
    if (values.calendar != saved.calendar) preferences.setCalendar(values.calendar)
    if (values.duration != saved.duration) preferences.setDuration(values.duration)
    if (values.alerts != saved.alerts) preferences.setAlerts(values.alerts, false)
    if (values.allDayAlerts != saved.allDayAlerts) preferences.setAlerts(values.allDayAlerts, true)
    if (values.lock != saved.lock) preferences.setLock(values.lock)
    if (values.widgets != saved.widgets) {
        preferences.setWidgets(values.widgets)
        is24Hour.value = values.widgets
        viewModelScope.launch { reload(toast = false) }
    }
    if (values.opensIn != saved.opensIn) {
        // An unknown name gives null, which is also what gets stored.
        val mode = DisplayMode.entries.find { it.name == values.opensIn }
        savedViewMode.value = mode
        preferences.setOpensIn(mode?.name)
        mode?.setViewMode(emptyList())
    }
    // If the draft was cleared while the saves ran, there is nothing to mark and success is
    // reported.
    if (settingsDraft == null) return true
    settingsDraft = draft.withRefused(refused)
    return refused.isEmpty()
}
