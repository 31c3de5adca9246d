/*
 * Each step passes one calendar's id to the view model's API or a shared helper and lets API
 * failures propagate to the caller. Only the unshare step checks session state first, and only the
 * URL-calendar refresh schedules updates afterwards.
 */
package app.calendar.sync

import me.galvoza.calendar.R
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.data.ApiException

// Suspend steps of the calendar actions, each working on one calendar.

internal suspend fun unshareCalendarStep(vm: CalendarViewModel, calendar: OpenedCalendar) {
    // Unsharing removes the current session's own user id; a missing or empty id throws before any
    // request is sent.
    vm.api.unshareCalendar(
        calendar.id,
        vm.session?.id?.takeIf { it.isNotEmpty() } ?: throw ApiException(vm.string(R.string.error_web_unknown)),
    )
}

internal suspend fun fetchTextStep(vm: CalendarViewModel, calendar: OpenedCalendar) = vm.api.events(calendar.id)

internal suspend fun pendingLinkStep(vm: CalendarViewModel, calendar: OpenedCalendar) = vm.api.pendingLink(calendar.id)

internal suspend fun fetchTextStep2(vm: CalendarViewModel, calendar: OpenedCalendar) = vm.api.events(calendar.id)

internal suspend fun refreshUrlCalendarStep(vm: CalendarViewModel, calendar: OpenedCalendar): Any? {
    vm.api.call("POST", "user/calendar/url-calendars/${calendar.id}/refresh", emptyMap())
    // Runs only after the refresh POST returns without throwing.
    vm.scheduleUpdates()
    return null
}

internal suspend fun acceptCalendarStep(vm: CalendarViewModel, calendar: OpenedCalendar) {
    // The accept route takes the id in the body, while the refresh route puts it in the path.
    vm.api.call("POST", "user/calendar/calendars/accept", mapOf("id" to calendar.id))
}

internal suspend fun deleteCalendarStep(vm: CalendarViewModel, calendar: OpenedCalendar) {
    vm.api.deleteCalendar(calendar.id)
}

internal suspend fun applyCalendarChangeStep(vm: CalendarViewModel, calendar: OpenedCalendar) = applyCalendarChange(vm, calendar)

internal suspend fun refreshCalendarStep(vm: CalendarViewModel, calendar: OpenedCalendar) = refreshCalendar(vm, calendar)
