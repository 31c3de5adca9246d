/*
 * Draws one pager page for the anchor date shifted by whole weeks from a fixed centre page: a week
 * strip in mode 0, otherwise a day indicator.
 */
package calendar.agenda

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import app.calendar.sync.CalendarViewModel
import app.calendar.ui2.CalendarScreens
import java.time.LocalDate

internal class PagerPageContent(private val mode: Int, private val calendarState: CalendarViewModel, private val date: LocalDate) {
    @Composable
    operator fun invoke(scope: PagerScope, page: Int) {
        when(mode) {
            0 -> {
                // Page 104 shows the anchor week
                val weekDate = date.plusDays((page - 104) * 7L)
                AgendaRenderer.renderWeekStrip(calendarState, weekDate)
            }
            else -> {
                // Page 520 shows the anchor week
                val monthStart = date.plusWeeks((page - 520).toLong())
                CalendarScreens.DayIndicator(calendarState, monthStart)
            }
        }
    }
}
