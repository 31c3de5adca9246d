/*
 * Passes each change of the pager's current page straight to a mode-0 PageDateSetter, so swiping
 * the week-strip pager selects a day in the shown week.
 */
package calendar.agenda

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow
import app.calendar.sync.CalendarViewModel
import java.time.LocalDate

internal class PagerDateSync(private val pagerState: PagerState, private val calendarState: CalendarViewModel, private val date: LocalDate) {
    suspend operator fun invoke() {
        snapshotFlow { pagerState.currentPage }.collect(PageDateSetter(0, calendarState, date))
    }
}
