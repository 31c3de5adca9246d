/*
 * Animates the agenda list to today's row when the view model has pending today requests and today
 * is in the list.
 */
package calendar.agenda

import androidx.compose.foundation.lazy.LazyListState
import app.calendar.sync.CalendarViewModel
import java.time.LocalDate

suspend fun scrollToEventSuspend(
    viewModel: CalendarViewModel,
    days: List<LocalDate>,
    scrollState: LazyListState
) {
    with(viewModel) {
        if (todayRequests > 0) {
            val index = days.indexOf(today)
            // indexOf gives -1 when today is not listed, and the scroll is skipped.
            if (index >= 0)
                scrollState.animateScrollToItem(index)
        }
    }
}
