/*
 * Holds the selection, flag state, coroutine scope and model so that a drop can be passed as a
 * no-argument callback which forwards all four to letGo.
 */
package calendar.agenda

import calendar.agenda.AgendaSelectionState as Lift
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import app.calendar.sync.CalendarViewModel as AppModel

private class LetGoAction(
    private val mode: Int,
    private val lift: Lift,
    private val state: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val model: AppModel,
) : () -> Unit {
    override fun invoke() {
            letGo(lift, state, scope, model)
        }
}
