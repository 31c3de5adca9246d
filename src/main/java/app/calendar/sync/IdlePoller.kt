/*
 * Starts a session sync and suspends until that job finishes.
 */
package app.calendar.sync

internal class IdlePoller(private val session: CalendarViewModel) {
    suspend fun run() {
        session.launchSync().join()
    }
}
