/*
 * Maps a pager page back to a selected day in the view model: mode 0 serves the week-strip pager
 * and any other mode serves the week-row pager. Each branch first works out which page the current
 * selection belongs to and changes nothing when that matches the emitted page, so a page change
 * caused by the selection does not select again.
 */
package calendar.agenda

import app.calendar.sync.CalendarViewModel
import app.calendar.CalendarDates
import app.calendar.ui2.CalendarScreens
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.FlowCollector

internal class PageDateSetter(private val mode: Int, private val calendarState: CalendarViewModel, private val date: LocalDate) : FlowCollector<Int> {
    override suspend fun emit(page: Int) {
        when(mode) {
            0 -> {
                val currentDate = calendarState.selectedDate
                val currentPage = AgendaRenderer.pageIndexOf(date, calendarState, currentDate)
                if (page != currentPage) {
                    val weekStart = CalendarDates.startOfWeek(calendarState.selectedDate, calendarState.weekStart)
                    // Days from the week start to the selected day, added so the new day keeps the
                    // same offset within its week.
                    val selectedDayOfWeek = ChronoUnit.DAYS.between(weekStart, calendarState.selectedDate)
                    // Page 104 is the anchor week, which selects today
                    val dayOffset = if (page == 104) {
                        calendarState.today
                    } else {
                        // For example, page 106 with an offset of 2 gives date plus 2 × 7 + 2 = 16
                        // days.
                        date.plusDays((page - 104) * 7L + selectedDayOfWeek)
                    }
                    calendarState.selectDay(dayOffset)
                }
            }
            else -> {
                val currentDate = calendarState.selectedDate
                val currentPage = CalendarScreens.monthIndexBetween(date, currentDate)
                if (page != currentPage) {
                    // Moves by whole weeks; going from page 520 to page 523 adds three weeks to
                    // the selected day.
                    val targetDate = calendarState.selectedDate.plusWeeks((page - currentPage).toLong())
                    calendarState.selectDay(targetDate)
                }
            }
        }
    }
}
