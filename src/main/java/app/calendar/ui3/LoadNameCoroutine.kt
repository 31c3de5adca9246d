/*
 * Runs a CalendarActionContinuation for the calendar through CalendarSync.runWithErrorMessage,
 * with loading set for the duration, and calls onFinished only when the stored outcome is null.
 */
package app.calendar.ui3

import androidx.compose.runtime.MutableState
import app.calendar.sync.CalendarActionContinuation
import app.calendar.sync.CalendarSync
import app.calendar.sync.CalendarViewModel as AppModel
import me.galvoza.calendar.core.OpenedCalendar

private suspend fun loadName(
    appModel: AppModel,
    calendar: OpenedCalendar,
    onFinished: () -> Unit,
    loading: MutableState<Boolean>,
    result: MutableState<String?>,
) {
    loading.value = true
    val outcome = CalendarSync.runWithErrorMessage(appModel, CalendarActionContinuation(appModel, calendar))
    result.value = outcome
    // Loading is cleared before onFinished runs, so the callback already sees it false.
    loading.value = false
    if (result.value == null) onFinished()
}
