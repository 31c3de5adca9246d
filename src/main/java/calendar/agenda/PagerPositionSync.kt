/*
 * Moves the pager to the page that AgendaRenderer.weekPageIndex gives for the selected date, and
 * animates only when the pager is on a different page.
 */
package calendar.agenda

import androidx.compose.foundation.pager.PagerState
import app.calendar.sync.CalendarViewModel
import java.time.LocalDate

internal class PagerPositionSync(private val calendarState: CalendarViewModel, private val date: LocalDate, private val pagerState: PagerState) {
    suspend operator fun invoke() {
        val anchor = calendarState.selectedDate
        val targetPage = AgendaRenderer.weekPageIndex(date, calendarState, anchor)
        if (targetPage != pagerState.currentPage) pagerState.animateScrollToPage(targetPage)
    }
}
