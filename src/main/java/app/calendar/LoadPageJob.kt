/*
 * Snapshots a value computed from the scroll state, base index and step, and hands each emission
 * to a month selection handler.
 */
package app.calendar

import app.calendar.sync.CalendarViewModel
import app.scroll.ListScrollState

class LoadPageJob(
    private val baseIndex: Int,
    private val listState: ListScrollState,
    private val step: Int,
    private val viewModel: CalendarViewModel,
) {
    suspend fun invoke() {
        Updater.snapshotFlow(ValueComputation(baseIndex, listState, step)).collect(MonthSelectionHandler(viewModel, 1))
    }
}
