package me.galvoza.calendar.core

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

    constructor(position: Int, selected: T.W_2, onMove: Function1<*, *>, items: List<*>) :
        this(3, position, selected, onMove, items)

    constructor(index: Int, fields: List<*>, focus: j0.d_2, requesters: List<*>) :
        this(2, index, focus, requesters, fields)

    constructor(start: LocalDateTime, interval: Int, dates: List<*>, until: LocalDateTime) :
        this(0, interval, start, until, dates)

    constructor(month: YearMonth, interval: Int, rule: EventData.Rule, start: LocalDateTime) :
        this(1, interval, start, month, rule)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val step = p1 as Int
            // The step-th weekly occurrence, e.g. interval 2 and step 3 is start plus 6 weeks.
            val time = (anchor as LocalDateTime).plusWeeks(number.toLong() * step)
            j4.f_2(
                j4.m_2((payload as List<*>).asSequence(), OccurrenceStep(time, 0), 1),
                true,
                OccurrenceStep(bound as LocalDateTime, 1)
            )
        }
        1 -> Recurrence.monthOccurrences(
            bound as YearMonth,
            number,
            payload as EventData.Rule,
            anchor as LocalDateTime,
            p1 as Int
        )
        2 -> {
            val text = p1 as String
            val words = Recovery.words(text)
            val fields = payload as MutableList<String>
            val focus = anchor as j0.d_2
            val requesters = bound as List<*>
            // Twelve or more words are treated as a full phrase.
            if (words.size >= 12) {
                // a whole phrase was pasted: fill from the first field
                x4.t0_2.f(fields, focus, requesters, words, 0)
            } else if (words.size > 1) {
                // A few words are spread starting at this field.
                x4.t0_2.f(fields, focus, requesters, words, number)
            } else {
                fields[number] = Recovery.normalizeWord(text)
                val last = text.lastOrNull()
                // a finished word moves the focus on to the next field
                if (last != null && k4.a_2.v(last) && fields[number].isNotEmpty() && number < 11) {
                    // A failing focus request is ignored; the word is already stored.
                    runCatching { (requesters[number + 1] as j0.j_2).a() }
                }
            }
            Unit
        }
        else -> {
            val target = p1 as Int
            // Int.MAX_VALUE selects this position instead of moving it.
            if (target == Int.MAX_VALUE) {
                (anchor as T.W_2).setValue(number)
            } else {
                k4.l_2.b(bound as Function1<*, *>, payload as List<*>, number, target)
            }
            Unit
        }
    }
}
