package app.calendar.ui2

import app.calendar.sync.CalendarViewModel
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.OpenedCalendar

// Lookups of the event editor (ui3/EventEditorKt2.kt, EventEditorContent.kt) across the accounts'
// view models.

/** The calendars opened in [model]'s account. */
fun openedCalendars(model: CalendarViewModel): List<OpenedCalendar> = model.calendars

/** The calendar [id] of [state]'s account, or null. */
fun findCalendarById(state: CalendarViewModel, id: String): OpenedCalendar? = state.calendars.firstOrNull { it.id == id }

/** The view model of the account that holds the calendar [calendarId]; this one when none does. */
fun CalendarViewModel.forCalendar(calendarId: String): CalendarViewModel =
    models().firstOrNull { model -> model.calendars.any { it.id == calendarId } } ?: this

/**
 * Whether the guests of [item] may be edited in [account]: always for a new event, otherwise only
 * for an event of a writable calendar that is not an invitation.
 */
fun canEdit(item: AgendaItem?, account: CalendarViewModel): Boolean =
    item == null || (!item.isInvited && account.calendars.any { it.id == item.calendarId && it.isWritable })
