/*
 * Applies the session's zone and clock when a session exists. It then waits for the sync job to
 * finish before scheduling the next background refresh.
 */
package app.calendar.sync

import kotlinx.coroutines.CoroutineScope

private class SessionRefreshJob(private val viewModel: CalendarViewModel) :
    suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            val session = viewModel.session
            if (session != null) {
                viewModel.applyRegion(session.zone, session.clock)
            }
            viewModel.launchSync().join()
            viewModel.scheduleBackgroundRefresh()
        }
    }
