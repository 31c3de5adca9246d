/*
 * Saves a calendar by choice of path. With no opened calendar it calls verifyCredentials with the
 * trimmed name and URL. Otherwise it calls addCalendarAccount, keeping the calendar's own name
 * unless isNew. The result is whichever call's Boolean comes back.
 */
package app.calendar.ui3

suspend fun calendarSaveCoroutine(
    c: me.galvoza.calendar.core.OpenedCalendar?,
    vm: app.calendar.sync.CalendarViewModel,
    isNew: Boolean,
    nName: androidx.compose.runtime.MutableState<String>,
    nUrl: androidx.compose.runtime.MutableState<String>,
): Boolean =
    if (c == null) app.calendar.sync.verifyCredentials(vm, nName.value.trim(), nUrl.value)
    else app.calendar.sync.addCalendarAccount(
        vm, c, if (isNew) nName.value.trim() else c.name, nUrl.value
    )
