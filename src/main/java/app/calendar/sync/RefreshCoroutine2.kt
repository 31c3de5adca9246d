/*
 * Clears the session, then sets the error message to a localized rolled-back notice.
 */
package app.calendar.sync

import me.galvoza.calendar.R

internal suspend fun refreshCoroutine(service: CalendarViewModel) {
    service.clearSession(true)
    service.errorMessage = service.string(R.string.service_state_agenda_items_rolled_back)
}
