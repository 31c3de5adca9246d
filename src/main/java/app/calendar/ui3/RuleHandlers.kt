package app.calendar.ui3

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import me.galvoza.calendar.core.EventData
import me.galvoza.calendar.core.EventWriter

/** How a repeating event ends, as the recurrence editor's end dropdown offers it. */
enum class RecurrenceEnd { NEVER, COUNT, UNTIL }

/** Number row callback of the recurrence editor; [kind] 0 sets the interval, otherwise the count. */
class RuleNumberHandler(
    val callback: (EventData.Rule) -> Unit,
    val rule: EventData.Rule,
    val kind: Int,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        callback(if (kind == 0) rule.copy(interval = value) else rule.copy(count = value))
    }
}

/**
 * Weekday cell callback of the weekly recurrence: adds or removes [code] from byDay, keeping the
 * days in week order. The last selected day cannot be removed.
 */
class WeekdayToggleHandler(
    val selected: Set<String>,
    val code: String,
    val haptics: HapticFeedback,
    val callback: (EventData.Rule) -> Unit,
    val rule: EventData.Rule,
) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        val days = if (on) selected + code else selected - code
        if (days.isEmpty()) return
        haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        callback(rule.copy(byDay = EventWriter.dayCodes.filter { it in days }))
    }
}
