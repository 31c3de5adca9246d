package me.galvoza.calendar.core

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate

/**
 * Week-level figures the insights panels are built from.
 */
data class WeekInsights(
    /** Start of the week these figures cover. */
    val weekStart: LocalDate,

    /** Hours booked this week. */
    val thisWeekHours: Double,
    /** The same measure for the week before. */
    val lastWeekHours: Double,

    /** Per-day figures. */
    val days: List<Pair<LocalDate, Double>>,

    /** The busiest weekday, if any, and its average. */
    val busiestWeekday: DayOfWeek?,
    val busiestWeekdayAverage: Double,

    /** Hours per calendar. */
    val byCalendar: List<Pair<String, Double>>,

    /** Focus blocks left: free stretches of working hours, each from its start to its end. */
    val focusBlocksLeft: List<Pair<Instant, Instant>>,

    /** The people met most often. */
    val topPeople: List<Pair<String, Int>>,

    /** Todos done. */
    val todosDone: Int,
    /** Todos still open. */
    val todosOpen: Int,
    /** Days of this week on which one busy item starts with no break after another ends. */
    val denseCalendarRecords: List<LocalDate> = emptyList(),
)
