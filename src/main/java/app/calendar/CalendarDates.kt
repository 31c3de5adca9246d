/*
 * Supplies shared date arithmetic for calendar layouts: weekday order from a chosen first day, a
 * month grid padded with leading blanks, and the start of a date's week.
 */
package app.calendar

import app.ui.common.LocalEventDateFormatter
import me.galvoza.calendar.R
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth

abstract class CalendarDates {
    companion object {
        val ordinalLabels = listOf(
            R.string.ui_count_first,
            R.string.ui_count_second,
            R.string.ui_count_third,
            R.string.ui_count_fourth,
        )
        fun weekDays(startDay: DayOfWeek): List<DayOfWeek> =
            (0L..6L).map { startDay.plus(it) }

        val measureCache = LocalEventDateFormatter
        fun monthGridDays(month: YearMonth, firstDay: DayOfWeek) = buildList<LocalDate?> {
            // A month starting on Wednesday (3) with Monday (1) first gives 2 leading null cells;
            // adding 7 before the modulo keeps the difference non-negative.
            var offset = (month.atDay(1).dayOfWeek.value - firstDay.value + 7) % 7
            while (offset-- > 0) add(null)
            for (day in 1..month.lengthOfMonth()) add(month.atDay(day))
        }
        fun startOfWeek(day: LocalDate, firstDay: DayOfWeek): LocalDate {
            // For a Sunday (7) with Monday (1) as first day the offset is 6, so the result is six
            // days back.
            val offset = (day.dayOfWeek.value - firstDay.value + 7) % 7
            return day.minusDays(offset.toLong())
        }
    }
}
