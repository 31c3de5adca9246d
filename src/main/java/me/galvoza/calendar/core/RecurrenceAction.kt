/*
 * Packs four callbacks into one callable. Each public constructor fixes kind and stores its
 * arguments in the shared number, anchor, bound and payload slots, and invoke casts them back for
 * that kind. Kind 0 steps weeks, kind 1 steps months, kind 2 spreads typed words over fields, and
 * kind 3 selects or reorders list items.
 */
package me.galvoza.calendar.core

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import app.recovery.fillRange
import java.time.LocalDateTime
import java.time.YearMonth

/**
 * Shared callback for weekly and monthly recurrence steps, recovery-phrase word input
 * and list moves; [kind] picks which one it is.
 */
class RecurrenceAction private constructor(
    private val kind: Int,
    private val number: Int,
    private val anchor: Any?,
    private val bound: Any?,
    private val payload: Any?
) : (Any?) -> Any? {

    constructor(position: Int, selected: MutableState<Int>, onMove: Function1<*, *>, items: List<*>) :
        this(3, position, selected, onMove, items)

    constructor(index: Int, fields: List<*>, focus: FocusManager, requesters: List<*>) :
        this(2, index, focus, requesters, fields)

    /**
     * For the weekly kind, interval becomes number, start anchors the steps and until bounds them.
     */
    constructor(start: LocalDateTime, interval: Int, dates: List<*>, until: LocalDateTime) :
        this(0, interval, start, until, dates)

    constructor(month: YearMonth, interval: Int, rule: EventData.Rule, start: LocalDateTime) :
        this(1, interval, start, month, rule)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val step = p1 as Int
            // The step counts intervals, so interval 2 and step 3 give start plus 6 weeks.
            val time = (anchor as LocalDateTime).plusWeeks(number.toLong() * step)
            val notBefore = DateRule(bound as LocalDateTime, 1)
            (payload as List<*>).asSequence().map(DateRule(time, 0)).filter { notBefore.invoke(it) as Boolean }
        }
        1 -> Recurrence.dateInMonth(
            bound as YearMonth,
            p1 as Int,
            payload as EventData.Rule,
            anchor as LocalDateTime,
            number
        )
        2 -> {
            val text = p1 as String
            // Runs of whitespace split the words and blanks are dropped, so blank text gives no
            // words and lands in the single-word branch.
            val words = text.trim().split(Regex("\\s+")).filterTo(ArrayList()) { it.isNotEmpty() }
            val fields = payload as MutableList<String>
            val focus = anchor as FocusManager
            val requesters = bound as List<*>
            if (words.size >= 12) {
                // a whole phrase was pasted: fill from the first field
                fillRange(fields, focus, requesters as List<FocusRequester>, words, 0)
            } else if (words.size > 1) {
                // Two to eleven words fill from this field's own index.
                fillRange(fields, focus, requesters as List<FocusRequester>, words, number)
            } else {
                fields[number] = Recovery.normalizeWord(text)
                val last = text.lastOrNull()
                // a finished word moves the focus on to the next field
                if (last != null && last.isWhitespace() && fields[number].isNotEmpty() && number < 11) {
                    // runCatching drops any exception from the lookup or the focus request.
                    runCatching { (requesters[number + 1] as FocusRequester).requestFocus() }
                }
            }
            Unit
        }
        else -> {
            val target = p1 as Int
            // Int.MAX_VALUE marks a selection of this position rather than a move.
            if (target == Int.MAX_VALUE) {
                (anchor as MutableState<Int>).value = number
            } else {
                moveItem(bound as (List<Any?>) -> Any?, payload as List<Any?>, number, target)
            }
            Unit
        }
    }
}

/** Hands [onMove] a copy of [items] with the item at [from] moved to [to]. */
private fun moveItem(onMove: (List<Any?>) -> Any?, items: List<Any?>, from: Int, to: Int) {
    val moved = items.toMutableList()
    // The target indexes the list after removal: moving 1 to 3 in [a, b, c, d] gives [a, c, d, b].
    moved.add(to, moved.removeAt(from))
    onMove(moved)
}
