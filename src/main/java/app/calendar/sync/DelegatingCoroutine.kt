/*
 * Calls the suspend delegate directly, in the caller's coroutine and context.
 */
package app.calendar.sync

internal suspend fun runDelegate(
    service: CalendarViewModel,
    delegate: suspend () -> Unit
) {
    delegate()
}
