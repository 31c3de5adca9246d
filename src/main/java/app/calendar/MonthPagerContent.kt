/*
 * Draws one pager page as a month grid. The page number is turned into a month by its offset from
 * the base month. The days from monthGridDays are split into rows of seven, each row has the fixed
 * height padding, and every cell takes an equal weight. Real dates become DayCell and null entries
 * become empty placeholders.
 */
package app.calendar

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.calendar.cells.DayCellPlaceholder
import app.calendar.components.DayCell
import app.calendar.sync.CalendarViewModel
import java.time.YearMonth

class MonthPagerContent(
    private val viewModel: CalendarViewModel,
    private val month: YearMonth,
    private val padding: Dp,
) {
    @Composable
    operator fun invoke(
        pagerScope: PagerScope,
        page: Int,
    ) {
        Column {
            // Page 120 shows the base month itself.
            val monthForPage = month.plusMonths((page - 120).toLong())
            // chunked(7) fills every row except possibly the last, so only the final row ever
            // needs padding.
            for (week in monthGridDays(monthForPage, viewModel.weekStart).chunked(7)) {
                Row(Modifier.height(padding)) {
                    for (date in week) {
                        if (date == null) {
                            DayCellPlaceholder(Modifier.weight(1f))
                        } else {
                            DayCell(viewModel, date, Modifier.weight(1f))
                        }
                    }
                    // Fill up a week that has fewer than seven entries.
                    repeat(7 - week.size) {
                        DayCellPlaceholder(Modifier.weight(1f))
                    }
                }
            }
        }
    }
}
