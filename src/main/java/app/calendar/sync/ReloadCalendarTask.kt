/*
 * Reloading here only refreshes the widget; nothing else is reloaded.
 */
package app.calendar.sync

internal suspend fun CalendarViewModel.reloadCalendarTask() {
    updateWidget()
}
