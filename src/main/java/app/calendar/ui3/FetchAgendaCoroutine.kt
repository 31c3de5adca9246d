package app.calendar.ui3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.calendar.sync.importEvents
import app.calendar.sync.ImportResult
import app.calendar.sync.CalendarViewModel
import me.galvoza.calendar.core.OpenedCalendar
import calendar.agenda.IntSinkConsumer
import me.galvoza.calendar.data.Ics

// Imports the file's events into [target] through [CalendarSync], reporting
// progress into [status] and storing the outcome in [result].
// IntSinkConsumer is a raw Java Function1; kind 1 takes the Int progress count.
@Suppress("UNCHECKED_CAST")
private suspend fun FetchAgendaCoroutine(viewModel: CalendarViewModel, file: Ics.File, target: OpenedCalendar, status: MutableIntState, result: MutableState<ImportResult?>) {
    // The result is stored only once the import returns. Until then only the status is updated.
    result.value = viewModel.importEvents(file.events, target, IntSinkConsumer(status, 1) as (Int) -> Unit)
}
