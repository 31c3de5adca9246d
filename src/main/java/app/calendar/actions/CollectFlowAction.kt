/*
 * Wraps the listener in a callback and hands the UI state, with an ActionCollector built on that
 * callback, to the event loop.
 */
package app.calendar.actions

import app.callbacks.CallbackAction
import app.core.UiState
import app.input.forEachEvent

class CollectFlowAction(
    private val repository: CalendarRepository,
    private val listener: ActionListener
) : suspend (UiState) -> Unit {
    override suspend fun invoke(state: UiState) {
        val callback = CallbackAction(16, listener)
        forEachEvent(state, ActionCollector(callback, null))
    }
}
