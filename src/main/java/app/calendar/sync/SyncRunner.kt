package app.calendar.sync

/** Hands [wrapped] to [CalendarViewModel.scheduleBackgroundRefresh]. */
class SyncRunner(
    private val context: CalendarViewModel,
    private val wrapped: suspend () -> Unit,
) {
    suspend fun run() {
        // wrapped is handed on here, not invoked directly.
        context.scheduleBackgroundRefresh(wrapped)
    }
}
