/*
 * Unless the current index already equals targetIndex, scrolls the list to itemIndex and then
 * clears the view model's scroll target.
 */
package app.calendar

import app.calendar.sync.CalendarViewModel
import app.calendar.sync.ButtonComposables
import app.scroll.ListScrollState

class ReconnectJob(
    private val viewModel: CalendarViewModel,
    private val targetIndex: Int,
    private val listState: ListScrollState,
    private val itemIndex: Int,
    private val rowOffset: Int,
) {
    suspend fun invoke() {
        if (viewModel.currentIndex.get() == targetIndex) return
        // The offset is itemIndex clamped to 0..20, times rowOffset.
        AgendaMonthScreen.scrollTo(listState, ButtonComposables.clamp(itemIndex, 0, 20) * rowOffset, itemIndex)
        viewModel.setScrollTarget(null)
    }
}
