/*
 * Moves the week-row pager to the page that CalendarScreens.monthIndexBetween gives for the
 * selected date, and animates only on a mismatch. The mode-1 PageDateSetter reads pages with the
 * same function, so both directions agree.
 */
package calendar.agenda

import androidx.compose.foundation.pager.PagerState
import app.calendar.sync.CalendarViewModel
import app.calendar.ui2.CalendarScreens
import java.time.LocalDate

internal class WeekRowSyncCoroutine(private val pagerState: PagerState, private val calendarState: CalendarViewModel, private val date: LocalDate) {
    suspend operator fun invoke() {
        val anchor = calendarState.selectedDate
        val targetPage = CalendarScreens.monthIndexBetween(date, anchor)
        if (targetPage != pagerState.currentPage) pagerState.animateScrollToPage(targetPage)
    }
}
