/*
 * Runs NotifyUpdatesJob, passing force, inside runWithErrorMessage and stores that call's result,
 * a message or null, in state.
 */
package app.calendar.ui3

import androidx.compose.runtime.MutableState
import app.calendar.sync.runWithErrorMessage
import app.calendar.sync.NotifyUpdatesJob
import app.calendar.sync.CalendarViewModel as AppModel

private suspend fun fillState(appModel: AppModel, state: MutableState<String?>, force: Boolean) {
    state.value = appModel.runWithErrorMessage { NotifyUpdatesJob(appModel, force)(); null }
}
