/*
 * The meaning and type of draft and end depend on mode, and they are cast only when invoked. A
 * constructor call whose arguments do not fit the mode fails with a ClassCastException on the
 * first call, not at construction. In the switch mode, allDay is a length in minutes.
 */
package app.calendar

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import app.calendar.components.dayName
import app.calendar.sync.CalendarViewModel
import java.time.Duration
import java.time.LocalTime
import java.time.ZoneId

import me.galvoza.calendar.core.EventDraft

/**
 * Mode 0 fills a lazy list, mode 1 forwards a selected index, any other mode
 * applies the all-day switch to an event draft.
 */
class EventDraftAction(
    private val allDay: Int,
    private val mode: Int,
    private val draft: Any?,
    private val end: Any?,
) : (Any?) -> Unit {

    /**
     * Fixes mode 1, storing the list in draft and the callback in end, which are the slots mode 1
     * reads them from.
     */
    constructor(allDay: Int, end: (Any?) -> Unit, draft: List<*>) : this(allDay, 1, draft, end)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val items = draft as List<*>
                val viewModel = end as CalendarViewModel
                (value as LazyListScope).items(items) { item ->
                    DayListItem(item, viewModel, allDay)
                }
            }

            1 -> {
                val flag = value as Int
                dayName(end as (Any?) -> Unit, draft as List<*>, allDay, flag)
            }

            else -> {
                val flag = value as Boolean
                // Midnight is judged in the device's default time zone, so the same instant can
                // take different branches on different devices.
                val zoneId = ZoneId.systemDefault()
                val current = end as EventDraft
                // The branches are tested in order and the first match wins. For example,
                // switching on an event from 10:00 to the next 00:00 moves its end to 23:59:59 of
                // the first day.
                val updated = if (flag && current.end > current.start &&
                    current.end.atZone(zoneId).toLocalTime() == LocalTime.MIDNIGHT
                ) {
                    // An end at midnight is moved back into the previous day.
                    current.copy(end = current.end.minusSeconds(1L), allDay = true)
                } else if (!flag && Duration.between(current.start, current.end).seconds >= 86399L) {
                    // A day-long event becomes a timed one starting at 9:00 on its first day.
                    val start = ZoneId.systemDefault().let { zone ->
                        current.start.atZone(zone).toLocalDate().atTime(LocalTime.of(9, 0)).atZone(zone).toInstant()
                    }
                    // With allDay 60, switching off an event from 00:00 to 23:59:59 (86399 s, the
                    // length the first branch produces) gives 09:00 to 10:00 on the same date.
                    current.copy(start = start, end = start.plusSeconds(allDay * 60L), allDay = false)
                } else if (!flag && current.end <= current.start) {
                    // A draft whose end is not after its start gets an end allDay minutes after
                    // its start.
                    current.copy(end = current.start.plusSeconds(allDay * 60L), allDay = false)
                } else {
                    // Start and end stay as they are; only the flag changes.
                    current.copy(allDay = flag)
                }
                (draft as (Any?) -> Unit).invoke(updated)
            }
        }
    }
}
