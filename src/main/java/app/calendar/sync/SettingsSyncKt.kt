/*
 * Keeps the account's working hours, extra time zones and calendar order in step between the
 * server, an encrypted local preference cache and the view model's agendaSettings. A server fetch
 * caches the sealed settings string and the order, then parseAccountSettings opens the string with
 * the account key and rebuilds AccountSettings; loadAccountSettings does the same from the cache
 * alone. Updates are optimistic: agendaSettings changes first and is put back when the guarded
 * upload reports failure. applyDraftChanges pushes each changed draft field, collects the refused
 * ones, and writes the rest to local settings.
 */
@file:JvmName("SettingsSyncKt")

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
import me.galvoza.calendar.core.SealedSettings
import me.galvoza.calendar.core.WorkHours
import me.galvoza.calendar.core.WorkHours.Companion.parseMinutes

/**
 * Serializes fetch-and-post sequences; a kotlinx Mutex is not reentrant, so code already holding
 * it must call fetchSealedSettings rather than the locked variant.
 */
internal val syncMutex = Mutex()

/**
 * Returns null without touching the cache when the response has no "settings" map. Non-string
 * order entries are dropped, and the cache is written before parsing so a later
 * loadAccountSettings sees the same input.
 */
suspend fun CalendarViewModel.fetchSealedSettings(keys: AccountKeys): String? {
    val settings = api.settings()["settings"] as? Map<*, *> ?: return null
    val sealedSettings = settings["sealed_settings"] as? String
    val calendarOrder = (settings["calendar_order"] as? List<*>).orEmpty()
        .mapNotNull { it as? String }
    withContext(Dispatchers.IO) {
        secureStore.setPref("settings.sealed", sealedSettings)
        // Joined with single spaces; loadAccountSettings splits on them and drops empty pieces, so
        // ["a","b"] round-trips as "a b" and an empty list as "" gives back [].
        secureStore.setPref("settings.order", calendarOrder.joinToString(" "))
    }
    parseAccountSettings(sealedSettings, calendarOrder, keys)
    return sealedSettings
}

internal suspend fun CalendarViewModel.fetchSealedSettingsLocked(keys: AccountKeys): String? =
    syncMutex.withLock { fetchSealedSettings(keys) }

suspend fun CalendarViewModel.loadAccountSettings(keys: AccountKeys) {
    val (sealed, orderRaw) = withContext(Dispatchers.IO) {
        secureStore.getPref("settings.sealed") to secureStore.getPref("settings.order")
    }
    val order = orderRaw?.split(' ')?.filter { it.isNotEmpty() }.orEmpty()
    parseAccountSettings(sealed, order, keys)
}

internal suspend fun CalendarViewModel.parseAccountSettings(
    sealed: String?,
    order: List<String>,
    keys: AccountKeys,
) {
    // Decryption runs on Default; a null string or any failure in SealedSettings.open yields an
    // empty object, leaving hours null and zones empty while the order still applies.
    val data = withContext(Dispatchers.Default) {
        sealed?.let { runCatching { SealedSettings.open(keys.sentKey, it) }.getOrNull() }
    } ?: JsonObject()
    // Any missing or malformed field, including a zone that ZoneId.of rejects, makes the whole
    // hours value null; ZoneId.of serves only as a check here.
    val hours = runCatching {
        data.getAsJsonObject("workingHours")?.let {
            val zone = it.get("zone").asString
            ZoneId.of(zone)
            val days = it.getAsJsonObject("days")
            val on = it.get("on").asBoolean
            WorkHours(
                isOn = on,
                zone,
                days = WorkHours.codes.mapNotNull { (day, code) ->
                    val span = days.get(code)?.takeIf { element -> element is JsonObject }?.asJsonObject
                        ?: return@mapNotNull null
                    val start = span.get("start")?.asString.parseMinutes()
                    val end = span.get("end")?.asString.parseMinutes()
                    // A span has to start within the day and end after it starts.
                    if (start == null || end == null || start >= 1440 || end <= start) return@mapNotNull null
                    // Only the start is bounded, so 540 to 1020 is kept, 600 to 600 is dropped,
                    // and an end of 1440 or more is accepted.
                    day to WorkHours.Span(start, end)
                }.toMap(),
            )
        }
    }.getOrNull()
    // A missing or non-array "extraZones" gives an empty list. Bad entries are skipped one by one,
    // and take(2) runs after filtering, so the first two valid entries survive.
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
    // Replaces all three parts at once; fields not derived here are not kept.
    agendaSettings = AccountSettings(hours, zones, order)
}

/**
 * Restores the exact value captured before the update when runGuarded reports failure.
 */
internal suspend fun CalendarViewModel.commitUpdate(
    update: AccountSettings,
    block: suspend () -> Unit,
): Boolean {
    val before = agendaSettings
    agendaSettings = update
    // The block holds syncMutex itself, across the fetch, the change and the post.
    val saved = runGuarded { block() }
    if (!saved) agendaSettings = before
    return saved
}

internal suspend fun CalendarViewModel.saveCalendarOrder(order: List<String>): Boolean {
    val before = agendaSettings
    agendaSettings = agendaSettings.copy(order = order)
    val saved = runGuarded { CalendarSyncTask().saveCalendarOrder(this, order) }
    if (!saved) agendaSettings = before
    return saved
}

/**
 * Maps each id to its position; a duplicated id keeps its last index, so ["b","a","b"] gives b to
 * 2 and a to 1.
 */
internal fun CalendarViewModel.sortCalendarsByOrder(calendars: List<OpenedCalendar>) =
    calendars.sortedWith(
        CalendarOrderComparator(this, LinkedHashMap(agendaSettings.order.withIndex().associate { it.value to it.index })),
    )

/**
 * Null when there are no hours or they are switched off.
 */
internal fun CalendarViewModel.getWorkHours(): WorkHours? =
    agendaSettings.hours?.takeIf(WorkHours::isOn)
internal fun CalendarViewModel.getVisibleCalendarNames(): List<String> =
    sortCalendarsByOrder(calendars).filter(OpenedCalendar::isOwned).map { it.id }

/**
 * True when there is no draft. Every changed server-backed field is tried even after an earlier
 * failure, and hours are sent only when the new value is non-null.
 */
internal suspend fun CalendarViewModel.applyDraftChanges(): Boolean {
    val draft = settingsDraft ?: return true
    val saved = draft.saved
    val values = draft.values
    val refused = buildSet {
        if (values.hours != saved.hours && values.hours != null) {
            val hours = values.hours!!
            // Built from the current agendaSettings, so a zones commit that follows includes these
            // hours if they were saved.
            if (!commitUpdate(agendaSettings.copy(hours = hours)) { CalendarSettingsSync { putHours(hours) } }) add(
                AccountSetting.HOURS
            )
        }
        if (values.zones != saved.zones) {
            val zones = values.zones
            if (!commitUpdate(
                    agendaSettings.copy(zones = zones),
                    { CalendarSettingsSync { putZones(zones) } }
                )
            ) add(AccountSetting.ZONES)
        }
        if (values.order != saved.order && !saveCalendarOrder(values.order)) add(AccountSetting.ORDER)
        if (values.clock != saved.clock && !runGuarded {
                SettingsUploader(this@applyDraftChanges, values, 0)()
            }) add(
            AccountSetting.CLOCK
        )
        if (values.zone != saved.zone && !runGuarded {
                SettingsUploader(
                    this@applyDraftChanges, values, 1
                )()
            }) add(
            AccountSetting.ZONE
        )
    }
    // Refused values fall back to the saved ones, so the region applied locally matches what the
    // server took.
    applyRegion(
        if (AccountSetting.ZONE in refused) saved.zone else values.zone,
        if (AccountSetting.CLOCK in refused) saved.clock else values.clock,
    )
    if (values.appearance != saved.appearance) settings.setAppearance(values.appearance)
    if (values.weekStart != saved.weekStart) {
        settings.setWeekStart(values.weekStart)
        // Read back from settings rather than taken from the draft.
        weekStart = settings.firstDayOfWeek
    }
    if (values.calendar != saved.calendar) settings.setDefaultCalendar(values.calendar)
    if (values.duration != saved.duration) settings.setDuration(values.duration)
    if (values.alerts != saved.alerts) settings.setAlerts(values.alerts, false)
    if (values.allDayAlerts != saved.allDayAlerts) settings.setAlerts(values.allDayAlerts, true)
    if (values.lock != saved.lock) settings.setLock(values.lock)
    if (values.widgets != saved.widgets) {
        settings.setWidgets(values.widgets)
        widgetShowsEvents = values.widgets
        // Launched without waiting for it.
        viewModelScope.launch { updateWidget() }
    }
    if (values.opensIn != saved.opensIn) {
        // An unknown name gives null, which clears the stored default and skips setViewMode.
        val mode = DisplayMode.entries.find { it.name == values.opensIn }
        defaultView = mode
        settings.setOpensIn(mode?.name)
        mode?.let { setViewMode(it, emptyList()) }
    }
    // The draft may be cleared during the suspending calls above; then refusals are not reported.
    if (settingsDraft == null) return true
    settingsDraft = draft.withRefused(refused)
    return refused.isEmpty()
}

/** Writes [hours] into the sealed settings; keys the app does not know stay as they were. */
private fun JsonObject.putHours(hours: WorkHours) {
    // A present object is modified in place; fields written by toJson overwrite, all others stay.
    val existing = (get("workingHours") as? JsonObject) ?: JsonObject()
    for ((k, v) in hours.toJson().entrySet()) existing.add(k, v)
    add("workingHours", existing)
}

/**
 * Writes at most two [zones] into the sealed settings, each keeping the other fields of the old
 * entry with the same zone; a null label removes the label.
 */
private fun JsonObject.putZones(zones: List<OtherZone>) {
    val existing = get("extraZones") as? JsonArray
    val arr = JsonArray()
    for (z in zones.take(2)) {
        // Entries that are not objects or lack a zone never match and are left out of the new
        // array, as are old zones no longer listed; the copy keeps the old array's object
        // unchanged.
        val previous = existing?.firstOrNull { runCatching { it.asJsonObject.get("zone").asString == z.zone }.getOrDefault(false) }
        val obj = previous?.asJsonObject?.deepCopy() ?: JsonObject()
        obj.addProperty("zone", z.zone)
        if (z.label == null) obj.remove("label") else obj.addProperty("label", z.label)
        arr.add(obj)
    }
    add("extraZones", arr)
}
