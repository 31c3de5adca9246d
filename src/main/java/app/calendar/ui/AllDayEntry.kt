/*
 * Calendar entry that pairs one all-day widget event with the day it is shown on.
 */
package app.calendar.ui

import java.time.LocalDate
import me.galvoza.calendar.widgets.WidgetEvent

internal data class AllDayEntry(
    val event: WidgetEvent,
    val day: LocalDate,
) : CalendarEntry {
    override fun toString(): String = "AllDay(event=$event, day=$day)"
}
