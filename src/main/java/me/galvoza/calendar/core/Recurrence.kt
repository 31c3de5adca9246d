package me.galvoza.calendar.core

import java.time.DayOfWeek
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import kotlin.math.max

/**
 * Expands a recurrence [EventData.Rule] into concrete occurrence start times.
 *
 * Kept dependency-free — plain [LocalDateTime] in, [LocalDateTime] out — so the expansion is pure logic
 * with no Android or encryption surface. Supports daily, weekly and monthly rules with an interval; any
 * other frequency steps whole years.
 */
object Recurrence {

    /**
     * The start times of [rule]'s occurrences from [dtstart], generated lazily over at most [MAX_PERIODS]
     * steps. A null rule yields just [dtstart].
     *
     * Weekly with a [EventData.Rule.byDay] set yields the chosen weekdays of each [interval]th week, counted
     * from [dtstart]'s week, skipping those before [dtstart]. Without a by-day, weekly steps whole weeks and
     * daily steps days. Monthly places a day-of-month, or with [EventData.Rule.nthWeekday] an nth/last
     * weekday; any other frequency does the same every twelve months times the interval.
     */
    fun occurrences(rule: EventData.Rule?, dtstart: LocalDateTime): Sequence<LocalDateTime> {
        if (rule == null) return sequenceOf(dtstart)
        // An interval of zero or below is treated as one, so the series always moves forward.
        val interval = max(1, rule.interval)
        // Unknown day codes are dropped and the rest sorted, so each week's dates come out Monday
        // first: ["FR","MO"] becomes [1, 5].
        val byDay = (rule.byDay ?: emptyList()).mapNotNull { WEEKDAYS[it] }.sorted()

        return when {
            // Weekly with days chosen: each interval's chosen weekdays, on/after dtstart.
            rule.freq == "weekly" && byDay.isNotEmpty() -> {
                // This is the Monday of dtstart's week, so a Wednesday (value 3) steps back two
                // days. Weeks are counted from here, not from dtstart.
                val weekStart = dtstart.minusDays((dtstart.dayOfWeek.value - 1).toLong())
                (0 until MAX_PERIODS).asSequence()
                    .flatMap { i ->
                        byDay.mapNotNull { d ->
                            weekStart.plusWeeks((i * interval).toLong()).plusDays((d - 1).toLong())
                                .takeIf { !it.isBefore(dtstart) }
                        }
                    }
            }
            // Weekly without a day-of-week set: step the interval grid (same weekday as dtstart).
            rule.freq == "weekly" -> (0 until MAX_PERIODS).asSequence()
                .map { i -> dtstart.plusWeeks((i * interval).toLong()) }
            rule.freq == "daily" -> (0 until MAX_PERIODS).asSequence()
                .map { i -> dtstart.plusDays((i * interval).toLong()) }
            else -> {
                // Anything not monthly steps twelve months per interval, so interval 2 jumps 24
                // months.
                val step = if (rule.freq == "monthly") interval else interval * 12
                val start = YearMonth.from(dtstart)
                (0 until MAX_PERIODS).asSequence()
                    .mapNotNull { i -> dateInMonth(start, i, rule, dtstart, step) }
            }
        }
    }

    /**
     * The date in the month at [base] + [steps]×[interval] months for a monthly rule: an nth/last weekday
     * ([EventData.Rule.nthWeekday] 1–4 = Nth, -1 = last) when set, else the [dtstart] day-of-month,
     * carrying [dtstart]'s time. Null when the target is before [dtstart] (the base month's earlier days
     * are skipped, so the series never backfills), the month is too short for the day-of-month, or the
     * weekday has no nth in that month (e.g. the 5th Monday in a 4-Monday month).
     */
    fun dateInMonth(base: YearMonth, steps: Int, rule: EventData.Rule, dtstart: LocalDateTime, interval: Int): LocalDateTime? {
        // The product is a Long, so a large index times the interval does not wrap as an Int.
        val month = base.plusMonths(steps.toLong() * interval)
        // Only the first by-day entry names the weekday for a monthly rule.
        val dow = rule.byDay?.firstOrNull()?.let { WEEKDAYS[it] }
        val nth = rule.nthWeekday
        val day = when {
            nth != null && dow != null -> {
                val dayOfWeek = DayOfWeek.of(dow)
                if (nth == -1) month.atEndOfMonth().with(TemporalAdjusters.lastInMonth(dayOfWeek)).dayOfMonth
                else {
                    // This is the first such weekday plus nth−1 weeks, so a third Monday is the
                    // first Monday plus two weeks. A fifth that spills into the next month gives
                    // null.
                    val candidate = month.atDay(1).with(TemporalAdjusters.firstInMonth(dayOfWeek)).plusWeeks((nth - 1).toLong())
                    candidate.takeIf { YearMonth.from(it) == month }?.dayOfMonth ?: return null
                }
            }
            // A day past the month's end skips that month rather than clamping, so the 31st yields
            // nothing in a 30-day month.
            dtstart.dayOfMonth <= month.lengthOfMonth() -> dtstart.dayOfMonth
            else -> return null // e.g. Jan 31 recurring monthly has no qualifying date this month
        }
        val date = month.atDay(day).atTime(dtstart.toLocalTime())
        return date.takeIf { !date.toLocalDate().isBefore(dtstart.toLocalDate()) }
    }

    /**
     * The storage key for an occurrence start time. Fixed width and year-first, with no offset, so the
     * text sorts oldest to newest.
     */
    fun toKey(wall: LocalDateTime): String =
        wall.format(KEY)

    /**
     * Parse a stored occurrence key, or null when it is not one of ours. Missing hour, minute or second
     * read as zero.
     */
    fun parseWall(text: String): LocalDateTime? =
        runCatching {
            // Every run of digits is taken in order. Fewer than three numbers, or a value out of
            // range, ends in null.
            val parts = "\\d+".toRegex().findAll(text).map { it.value.toInt() }.toList()
            LocalDateTime.of(
                parts[0],
                parts[1],
                parts[2],
                parts.getOrElse(3) { 0 },
                parts.getOrElse(4) { 0 },
                parts.getOrElse(5) { 0 },
            )
        }.getOrNull()

    /** The zone an occurrence was captured in, or the system default when a stored id does not resolve. */
    fun parseZone(id: String): ZoneId =
        if (id.isEmpty()) ZoneId.systemDefault()
        else runCatching { ZoneId.of(id) }.getOrDefault(ZoneId.systemDefault())

    /**
     * ISO numbering, Monday 1 through Sunday 7, matching DayOfWeek.of and DayOfWeek.value.
     */
    private val WEEKDAYS = mapOf("MO" to 1, "TU" to 2, "WE" to 3, "TH" to 4, "FR" to 5, "SA" to 6, "SU" to 7)

    private val KEY = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

    /** The most indices a recurrence may try before it is cut off. */
    private const val MAX_PERIODS: Int = 100_000
}
