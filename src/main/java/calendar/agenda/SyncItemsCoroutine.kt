/*
 * Suspending wrapper that passes the selection state, model, event scope and force flag to
 * saveItemChange unchanged.
 */
package calendar.agenda

import calendar.agenda.AgendaSelectionState as Lift
import app.calendar.sync.CalendarViewModel as AppModel
import app.calendar.sync.EventScope

private suspend fun syncItemsCoroutine(
    state: Lift,
    model: AppModel,
    scope: EventScope,
    force: Boolean,
) {
    saveItemChange(state, model, scope, force)
}
