package app.calendar.sync

/** Runs [CalendarViewModel.scheduleBackgroundRefresh]; [wrapped] is not called. */
class SyncRunner(
    private val context: CalendarViewModel,
    private val wrapped: suspend () -> Unit,
) {
    suspend fun run() {
        context.scheduleBackgroundRefresh()
    }
}
