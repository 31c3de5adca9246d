/*
 * Calendar entry holding a count of further items for a given day.
 */
package app.calendar.ui

import java.time.LocalDate

internal data class MoreEntry(
    val count: Int,
    val day: LocalDate
) : CalendarEntry {
    override fun toString(): String = "More(count=$count, day=$day)"
}
