/*
 * Builds copies of rule from picker values and passes each to callback; value is the weekday
 * string that both branches put into byDay.
 */
package app.calendar.ui3

import me.galvoza.calendar.core.EventData

/** Rule update callback; [kind] 0 sets the frequency, otherwise the nth weekday. */
class RuleFrequencyLambda(
    val callback: (EventData.Rule) -> Unit,
    val value: String,
    val rule: EventData.Rule,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val f = p1 as String
                // Only weekly keeps a day list, seeded with value, and every change of frequency
                // drops any nth-weekday setting.
                val days = if (f == "weekly") listOf(value) else null
                val update = rule.copy(freq = f, byDay = days, nthWeekday = null)
                callback(update)
            }

            else -> {
                val on = p1 as Int
                // 0 means no nth weekday, so both fields are cleared; for example 2 gives
                // nthWeekday 2 and byDay listOf(value).
                val nnth: Int? = if (on != 0) on else null
                val days = if (on != 0) listOf(value) else null
                val update = rule.copy(byDay = days, nthWeekday = nnth)
                callback(update)
            }
        }
    }
}
