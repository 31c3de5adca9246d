/*
 * Launches a ScopeSelectionCoroutine in the given coroutine scope for each selection request, so
 * the caller returns at once while the selection work runs.
 */
package calendar.agenda

import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DateSelectHandler(private val scope: CoroutineScope, private val controller: AgendaController, private val calendarState: CalendarViewModel) {
    operator fun invoke(which: EventScope, selectAll: Boolean) {
        scope.launch { ScopeSelectionCoroutine(controller, calendarState, which, selectAll)() }
    }
}
