/*
 * Passes the token to the API's deleteCalendar call and nothing more.
 */
package app.calendar.sync

internal suspend fun logoutCoroutine(service: CalendarViewModel, token: String) {
    service.api.deleteCalendar(token)
}
