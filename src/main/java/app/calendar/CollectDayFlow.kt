/*
 * Maps the first visible row of a lazy list to a month and feeds that month, with a
 * scrolling-stopped flag, to MonthSelectionHandler in mode 0.
 */
package app.calendar

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import app.calendar.sync.CalendarViewModel
import java.time.YearMonth
import kotlinx.coroutines.CoroutineScope

class CollectDayFlow(
    private val days: List<YearMonth>,
    private val viewModel: CalendarViewModel,
    private val flow: LazyListState,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // days needs an entry for every index the list can report as first visible, or this lookup
        // throws.
        snapshotFlow { days[flow.firstVisibleItemIndex] to !flow.isScrollInProgress }
            .collect(MonthSelectionHandler(viewModel, 0))
    }
}
