/*
 * Packs three unrelated screen callbacks into one function object. Each secondary constructor
 * fixes the kind and stores its arguments in the untyped fields, and invoke casts them back by
 * kind. Because the fields mean different things per kind, the constructor argument order decides
 * what each cast finds. The result is always Unit.
 */
package app.calendar.ui3

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import app.calendar.sync.CalendarViewModel
import kotlinx.coroutines.CoroutineScope
import me.galvoza.calendar.core.EventData
import me.galvoza.calendar.core.EventWriter
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.WireCalendar

/**
 * Callbacks of the calendar screens, one per [kind]: 0 submits the typed entry from a keyboard
 * action, 1 toggles a day of a recurrence rule, 2 applies a new value for a calendar member.
 */
internal class CalendarActionHandler private constructor(private val kind: Int, private val state: Any?, private val source: Any?, private val extra: Any?, private val callback: Any?, private val payload: Any?) : (Any?) -> Any? {

    constructor(state: MutableState<String>, entries: ArrayList<Any?>, extra: String, callback: (Any?) -> Unit, payload: List<Any?>) : this(0, state, entries, extra, callback, payload)

    constructor(state: Set<String>, extra: String, source: HapticFeedback, callback: (Any?) -> Unit, payload: EventData.Rule) : this(1, state, source, extra, callback, payload)

    /**
     * Arguments are stored out of order: the menu flag goes to state, the view model to source,
     * the calendar to extra, the member to callback and the scope to payload. The else branch
     * casts in that same order.
     */
    constructor(viewModel: CalendarViewModel, calendar: OpenedCalendar, member: WireCalendar.Member, scope: CoroutineScope, menuExpanded: MutableState<Boolean>) : this(2, menuExpanded, viewModel, calendar, member, scope)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val input = state as MutableState<String>
                // The trimmed text is both validated and stored, so surrounding whitespace never
                // reaches addEntry.
                if (isValidEntry(input.value.trim())) {
                    val text = input.value.trim()
                    addEntry(source as ArrayList<Any?>, extra as String, callback as (Any?) -> Unit, payload as List<Any?>, input, text, null)
                }
            }
            1 -> {
                val on = value as Boolean
                var set = state as Set<String>
                val day = extra as String
                if (on) {
                    set = set + day
                } else if (set.size > 1) {
                    set = set - day
                }
                (source as HapticFeedback).performHapticFeedback(HapticFeedbackType.TextHandleMove)
                // Filtering the writer's code list, rather than using the set directly, orders the
                // days as that list does, not in toggle order.
                val byDay = EventWriter.dayCodes().filter { it in set }
                (callback as (Any?) -> Unit).invoke((payload as EventData.Rule).copy(byDay = byDay))
            }
            else -> {
                val newValue = value as String
                val viewModel = source as CalendarViewModel
                val calendar = extra as OpenedCalendar
                val member = callback as WireCalendar.Member
                launchUpdate(payload as CoroutineScope, viewModel, state as MutableState<Boolean>) {
                    viewModel.updateMember(calendar, member, newValue)
                }
            }
        }
        return Unit
    }
}
