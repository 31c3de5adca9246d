/*
 * Watches the pager's current page and passes each change through SyncCollector to a mode-1
 * PageDateSetter, which moves the selected day by whole weeks to match the page.
 */
package calendar.agenda

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow
import app.calendar.sync.CalendarViewModel
import app.sync.SyncCollector
import java.time.LocalDate

internal class DateSyncCoroutine(private val pagerState: PagerState, private val calendarState: CalendarViewModel, private val date: LocalDate) {
    suspend operator fun invoke() {
        snapshotFlow { pagerState.currentPage }.collect(SyncCollector(PageDateSetter(1, calendarState, date), 12, pagerState))
    }
}
