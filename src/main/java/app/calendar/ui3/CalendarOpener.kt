/*
 * Wraps the opening of one calendar's agenda as a no-argument callback. When invoked, it finds the
 * opened calendar whose id() equals calendarId and launches fetchAgendaCoroutine in
 * viewModelScope. The stored file, week offset and loading flag are passed through unchanged.
 */
package app.calendar.ui3

import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.data.Ics
import app.calendar.sync.CalendarViewModel

class CalendarOpener(val openedCalendars: ArrayList<OpenedCalendar>, val calendarId: String, val viewModelScope: CoroutineScope, val viewModel: CalendarViewModel, val file: Ics.File, val weekOffset: IntState, val isLoading: MutableState<Boolean>, val openJob: MutableState<Job?>) : () -> Unit {
    override fun invoke() {
        val calendarWrapper = openedCalendars.firstOrNull { it.id() == calendarId }
        // If no opened calendar matches, nothing is launched and openJob keeps its previous value.
        if (calendarWrapper != null) {
            // openJob holds the launched Job, so callers can join or cancel the fetch.
            openJob.value = viewModelScope.launch {
                fetchAgendaCoroutine(
                    viewModel = viewModel,
                    file = file,
                    calendarWrapper = calendarWrapper,
                    weekOffset = weekOffset,
                    isLoading = isLoading
                )
            }
        }
    }
}
