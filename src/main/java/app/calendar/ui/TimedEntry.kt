/*
 * Calendar entry that pairs one timed widget event with the day it appears on.
 */
package app.calendar.ui

import java.time.LocalDate
import me.galvoza.calendar.widgets.WidgetEvent

internal data class TimedEntry(
    val event: WidgetEvent,
    val day: LocalDate,
) : CalendarEntry {
    override fun toString(): String = "Timed(event=$event, day=$day)"
}
