/*
 * Renders one lazy-list item as the agenda day for the date at the given index.
 */
package calendar.agenda

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.calendar.sync.CalendarViewModel
import java.time.LocalDate

internal class DateItemContent(private val dates: List<LocalDate>, private val calendarState: CalendarViewModel) {
    @Composable
    operator fun invoke(item: LazyItemScope, i: Int) {
        // The index must lie within dates, or the list lookup throws.
        val weekDate = dates[i]
        AgendaRenderer.AgendaDay(calendarState, weekDate)
    }
}
