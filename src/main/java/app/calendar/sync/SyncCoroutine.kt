/*
 * Waits for the launched sync job to finish, then refreshes the widget.
 */
package app.calendar.sync

class SyncCoroutine(private val client: CalendarViewModel) {
    suspend fun run() {
        client.launchSync().join()
        client.updateWidget()
    }
}
