/*
 * Asks the client to create a holidays calendar for one country and language, either public or all
 * kinds, then schedules updates. It always returns null.
 */
package app.calendar.sync

class HolidayFetch(
    private val client: CalendarViewModel,
    private val country: String,
    private val language: String,
    private val publicOnly: Boolean,
    private val authToken: String,
    private val deviceId: String
) {
   suspend fun fetch(): Any? {
        val kind = if (publicOnly) "public" else "all"
        val options = mapOf("country" to country, "language" to language, "kind" to kind)
        client.createCalendar(mapOf("holidays" to options), authToken, deviceId)
        client.scheduleUpdates()
        return null
    }
}
