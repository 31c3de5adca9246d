/*
 * Calendar entry that groups several other entries under a single day.
 */
package app.calendar.ui

import java.time.LocalDate

internal data class AllDaysEntry(
    val events: List<CalendarEntry>,
    val day: LocalDate,
) : CalendarEntry {
    override fun toString(): String = "AllDays(events=$events, day=$day)"
}
