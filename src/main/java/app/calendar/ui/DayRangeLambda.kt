/*
 * One Function1 bundles several callbacks whose list, date and span are fixed at construction.
 * Kinds 0 and 2 call stack with the incoming index and different fixed arguments, and kind 1 gets
 * a slot's days from CalendarDates.monthGridDays.
 */
package app.calendar.ui

import app.calendar.CalendarDates
import calendar.layout.stack
import me.galvoza.calendar.core.DayLayout
import java.time.LocalDate

/** Day-range callbacks, selected by [kind]; kind 3 tests whether a date still lies within a bar. */
class DayRangeLambda private constructor(
    val kind: Int,
    val source: Any?,
    val date: LocalDate?,
    val span: Long,
) : Function1<Any?, Any?> {
    constructor(span: Long, date: LocalDate, bar: DayLayout.Bar) : this(3, bar, date, span)

    constructor(source: List<*>?, span: Long, date: LocalDate?, kind: Int) : this(kind, source, date, span)

    override fun invoke(param1: Any?): Any? {
        val source = source
        when (kind) {
            0 -> {
                val idx = param1 as Int
                return stack(source as List<*>?, span, date, idx, 3, true, 64)
            }
            1 -> {
                val slot = param1 as Int
                val events = source as List<*>?
                val items = if (events == null) emptyList<Any?>() else events
                // A null list is treated as empty, but date must be set. Kind 1 throws here if
                // date is null.
                val date = date!!
                return CalendarDates.monthGridDays(items, slot, 2, span, date, false, true, false)
            }
            2 -> {
                val lane = param1 as Int
                return stack(source as List<*>?, span, date, lane, 1, false, 96)
            }
            else -> {
                val d = param1 as LocalDate
                val layout = DayLayout
                // Example: a date of 1 March with span 2 gives a limit of 8 March, since 2 × 2 + 3
                // = 7 days. A day passes only if it falls on or before both that limit and the
                // bar's end.
                return d.compareTo((source as DayLayout.Bar).end) <= 0 &&
                    d.compareTo(date!!.plusDays(span * 2 + 3)) <= 0
            }
        }
    }
}
