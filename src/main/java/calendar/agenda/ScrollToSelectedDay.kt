/*
 * Jumps the agenda list to the view model's selected date, if that date is one of the given days.
 */
package calendar.agenda

import androidx.compose.foundation.lazy.LazyListState
import app.calendar.sync.CalendarViewModel
import java.time.LocalDate

suspend fun scrollToSelectedDay(
    days: List<LocalDate>,
    viewModel: CalendarViewModel,
    scrollState: LazyListState
) {
    val selected = viewModel.selectedDate
    val index = days.indexOf(selected)

    // A missing day (-1) leaves the scroll position unchanged.
    if (index >= 0) {
        // Jumps without animation.
        scrollState.scrollToItem(index)
    }
}
