/*
 * Turns automatic updates on or off. On creates a calendar with updates=true and the
 * read-only-synced name, then schedules updates. Off deletes the first URL-flagged calendar
 * through the API and waits for a sync, and the job always returns null.
 */
package app.calendar.sync

import me.galvoza.calendar.R
import me.galvoza.calendar.core.isUrlFlagged

class NotifyUpdatesJob(private val model: CalendarViewModel, private val updates: Boolean) :
    suspend () -> Unit? {
    override suspend fun invoke(): Unit? {
        if (updates) {
            val fields = mapOf("updates" to true)
            val name = model.string(R.string.read_only_automatically_synced)
            val color = "#7A4AFE"
            model.createCalendar(fields, name, color)
            model.scheduleUpdates()
        } else {
            // With no flagged calendar, nothing is deleted or synced.
            model.calendars.firstOrNull { it.isUrlFlagged }
                ?.let { model.api.deleteCalendar(it.id); model.launchSync().join() }
        }
        return null
    }
}
