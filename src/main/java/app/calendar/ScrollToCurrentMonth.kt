/*
 * When the view model's refresh count differs from selectedIndex, scrolls the pager to the current
 * month's page and clears the selected month; otherwise does nothing.
 */
package app.calendar

import androidx.compose.foundation.pager.PagerState
import app.calendar.sync.CalendarViewModel
import java.time.YearMonth

suspend fun scrollToCurrentMonth(
    viewModel: CalendarViewModel,
    selectedIndex: Int,
    scrollState: PagerState,
    indexOf: (YearMonth) -> Int,
) {
    val newCount = viewModel.refreshCount.value
    if (newCount != selectedIndex) {
        val currentMonth = YearMonth.now()
        val todayIndex = indexOf(currentMonth)
        scrollToPage(scrollState, todayIndex, 14)
        viewModel.setMonth(null)
    }
}
