/*
 * Applies a picked time to a span's start (mode 0) or end, counted in minutes of the day, keeping
 * the start before the end, and passes the new span to next.
 */
package app.calendar.ui3

import java.time.LocalTime
import me.galvoza.calendar.core.WorkHours

internal class WorkHoursSpanHandler(
    private val mode: Int,
    private val next: (WorkHours.Span) -> Unit,
    private val span: WorkHours.Span,
) : (LocalTime) -> Unit {
    override fun invoke(it: LocalTime) {
        when (mode) {
            0 -> {
                val start = it.hour * 60 + it.minute
                // An end that no longer follows the start moves an hour later, capped at 1440;
                // start 1410 gives end 1440.
                next(WorkHours.Span(start, if (span.end > start) span.end else (start + 60).coerceAtMost(1440)))
            }
            else -> {
                var end = it.hour * 60 + it.minute
                // Midnight as an end means 1440, the end of the day.
                if (end == 0) end = 1440
                next(WorkHours.Span(if (span.start < end) span.start else (end - 60).coerceAtLeast(0), end))
            }
        }
    }
}
