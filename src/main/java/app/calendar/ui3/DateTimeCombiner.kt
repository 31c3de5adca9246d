/*
 * Turns a picked date or time into an Instant by joining it with the other half of a base
 * LocalDateTime in the given zone, then passes the result to onUpdate.
 */
package app.calendar.ui3

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId

internal class DateTimeCombiner(
    private val onUpdate: (Instant) -> Unit,
    private val time: LocalDateTime,
    private val zone: ZoneId,
    private val mode: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        // Mode 0 expects a LocalDate and keeps the base time of day; every other mode expects a
        // LocalTime and keeps the base date.
        when(mode) {
            0 -> {
                val date = value!! as LocalDate
                val local = date.atTime(time.toLocalTime())
                val instant = local.atZone(zone).toInstant()
                onUpdate(instant)
            }

            else -> {
                val t = value!! as LocalTime
                val local = time.toLocalDate().atTime(t)
                val instant = local.atZone(zone).toInstant()
                onUpdate(instant)
            }
        }
    }

}
