/*
 * A suspend function object that syncs the view model's calendars using the given force flag, then
 * clears isUpdating. If the sync throws, isUpdating stays true.
 */
package app.calendar

import app.calendar.sync.CalendarViewModel
import app.calendar.sync.syncCalendars
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class UpdateStateCoroutine(
    private val viewModel: CalendarViewModel,
    private val force: Boolean,
    private val isUpdating: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.syncCalendars(force)
        isUpdating.value = false
    }
}
