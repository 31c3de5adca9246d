/*
 * Calendar entry for one day, carrying the entries listed as unshown.
 */
package app.calendar.ui

import java.time.LocalDate

internal data class DayEntry(
    val day: LocalDate,
    val unshown: List<CalendarEntry>,
) : CalendarEntry {
    override fun toString(): String = "Day(day=$day, unshown=$unshown)"
}
