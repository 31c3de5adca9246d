/*
 * Turns a picker value into a copy of rule and hands it to callback, so the stored rule itself is
 * left as it was; date is the anchor both for the default end and for the earliest end allowed.
 */
package app.calendar.ui3

import me.galvoza.calendar.core.EventData
import me.galvoza.calendar.core.Recurrence
import app.calendar.ui3.RecurrenceEnd as EndCondition
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

/** Rule update callback; [kind] 0 switches how the recurrence ends, otherwise sets its end date. */
class RecurrenceUntilLambda(
    val callback: (EventData.Rule) -> Unit,
    val rule: EventData.Rule,
    val date: LocalDate,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val k = p1 as EndCondition
                // Choosing COUNT starts at 10 occurrences; any other choice clears the count.
                val count = if (k == EndCondition.COUNT) 10 else null
                val until = if (k == EndCondition.UNTIL)

                    // The default end is the last second of the day three months after date;
                    // plusMonths clamps to the month end, so a date on the 31st can land on the
                    // 30th or earlier.
                    Recurrence.toKey(LocalDateTime.of(date.plusMonths(3), LocalTime.of(23, 59, 59))) else null
                val update = rule.copy(count = count, until = until)
                callback(update)
            }

            else -> {
                // An end picked before date is raised to date itself, so the end never precedes
                // the anchor.
                val ld = maxOf(p1 as LocalDate, date)
                // Uses 23:59:59 so the whole final day falls before the end key.
                val until = Recurrence.toKey(LocalDateTime.of(ld, LocalTime.of(23, 59, 59)))
                val update = rule.copy(until = until)
                callback(update)
            }
        }
    }
}
