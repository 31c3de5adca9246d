// EXPERIMENT: stand-ins for the ui3 screens other helpers bring into the build (same signatures).
package app.calendar.ui3

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import app.calendar.sync.CalendarViewModel
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.OpenedCalendar

@Composable fun QuickAddForm(viewModel: CalendarViewModel, taskMode: Boolean) {} // EXPERIMENT
@Composable fun ColumnScope.agendaContent(viewModel: CalendarViewModel) {} // EXPERIMENT
@Composable fun ColumnScope.renderItemDetails(viewModel: CalendarViewModel, item: AgendaItem) {} // EXPERIMENT
