/*
 * Runs four syncs, after waits of 0, 3, 5 and 12 seconds, each finishing before the next wait
 * begins.
 */
package app.calendar.sync

import kotlinx.coroutines.delay

suspend fun CalendarViewModel.accountPoll() {
    for (delayMillis in listOf(0L, 3000L, 5000L, 12000L)) {
        delay(delayMillis)
        launchSync().join()
    }
}
