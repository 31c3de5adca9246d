package me.galvoza.calendar.data

import me.galvoza.calendar.core.WireCalendar

/**
 * The calendars and invitations together with sharing rights, the calendar limit and the
 * updates state.
 */
class CalendarList(
    val calendars: List<WireCalendar>,
    val invitations: List<WireCalendar>,
    val canShare: Boolean = false,
    val maxCalendars: Int = 25,
    val updates: UpdatesState? = null,
)
