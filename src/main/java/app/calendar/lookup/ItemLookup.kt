package app.calendar.lookup

import app.calendar.sync.CalendarViewModel
import app.calendar.sync.resolveOtherCalendar
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.OpenedCalendar

/** The model of the account that holds [item]: another signed-in account's, or [viewModel] itself. */
fun ownerViewModel(item: AgendaItem, viewModel: CalendarViewModel): CalendarViewModel =
    viewModel.resolveOtherCalendar(item.calendarId) ?: viewModel

/** The calendars an item can be copied into. */
fun writableCalendars(viewModel: CalendarViewModel): List<OpenedCalendar> = viewModel.getCalendarList()
