/*
 * Passes each new refreshKey of the selection state to a CalendarFlowSource built with the view
 * model and the constant 2.
 */
package calendar.agenda

import androidx.compose.runtime.snapshotFlow
import calendar.agenda.CalendarFlowSource
import app.calendar.sync.CalendarViewModel

internal class StateRefreshCoroutine(private val syncState: AgendaSelectionState, private val calendarState: CalendarViewModel) {
    suspend operator fun invoke() {
        snapshotFlow { syncState.refreshKey }.collect(CalendarFlowSource(calendarState, 2))
    }
}
