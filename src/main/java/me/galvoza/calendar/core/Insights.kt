/*
 * Computes weekly calendar statistics from agenda items. buildWeekInsights keeps only busy timed
 * items, then measures busy hours through totalHours, which clips items to a range and merges
 * overlaps with mergeIntervals before summing. It does this per day, per weekday over the four
 * prior weeks, per calendar, and for this week and the previous one. It also walks working spans
 * day by day to collect free gaps of at least 90 minutes. The object holds only constants, so no
 * state is shared between calls.
 */
package me.galvoza.calendar.core

import java.time.DayOfWeek
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import kotlin.math.roundToInt

object Insights {
  /**
   * 5400 seconds is 90 minutes; free gaps shorter than this are not reported as focus slots.
   */
  private const val FOCUS_MINIMUM_SECONDS = 5400L
  private val HOLD: Duration = Duration.ofMinutes(90)

  // A minute-of-day (1440 means the start of the next day) as an instant.
  fun minuteOfDayInstant(day: LocalDate, zone: ZoneId, minute: Int): Instant =
    if (minute >= 1440) {
      day.plusDays(1).atStartOfDay(zone).toInstant()
    } else {
      day.atTime(minute / 60, minute % 60).atZone(zone).toInstant()
    }

  /**
   * The slot starts at the later of start and instant, rounded up to a whole minute, and ends 90
   * minutes later or at end if that comes sooner. For example, 10:04:30 becomes 10:05, giving
   * 10:05–11:35. Returns null when the rounded start is not before end.
   */
  fun findBreakSlot(start: Instant, end: Instant, instant: Instant): Pair<Instant, Instant>? {
    val effectiveStart = if (start.isAfter(instant)) start else instant
    val wholeMinute = effectiveStart.truncatedTo(ChronoUnit.MINUTES)
    val slotStart = if (wholeMinute.isBefore(effectiveStart)) wholeMinute.plusSeconds(60) else wholeMinute
    if (!slotStart.isBefore(end)) return null
    var slotEnd = slotStart.plus(HOLD)
    if (slotEnd.isAfter(end)) slotEnd = end
    return slotStart to slotEnd
  }

  // Total hours covered by the agenda inside the range, with overlapping time counted once.
  fun totalHours(agenda: List<AgendaItem>, start: Instant, end: Instant): Double {
    // Each item is clipped to the range, and items that fall outside it or have no length are
    // dropped.
    val intervals = agenda.mapNotNull { item ->
      val itemStart = if (item.start.isAfter(start)) item.start else start
      val itemEnd = if (item.end.isBefore(end)) item.end else end
      if (itemStart.isBefore(itemEnd)) itemStart to itemEnd else null
    }
    var totalSeconds = 0L
    // Merging before summing counts overlap once, so items at 9–11 and 10–12 give 3 hours, not 4.
    mergeIntervals(intervals).forEach { totalSeconds += Duration.between(it.first, it.second).seconds }
    return totalSeconds / 3600.0
  }

  // Merges overlapping or touching intervals into their covering union.
  private fun mergeIntervals(
    intervals: List<Pair<Instant, Instant>>,
  ): ArrayList<Pair<Instant, Instant>> {
    val merged = ArrayList<Pair<Instant, Instant>>()
    for (interval in intervals.sortedBy { it.first }) {
      val last = merged.lastOrNull()
      // Because the list is sorted by start, only the last merged entry needs checking. An
      // interval that starts exactly at its end is not after it, so touching intervals are joined.
      if (last == null || interval.first.isAfter(last.second)) {
        merged.add(interval)
      } else {
        // maxOf keeps the old end when the new interval lies inside the last one.
        merged[merged.lastIndex] = last.first to maxOf(last.second, interval.second)
      }
    }
    return merged
  }

  // Working-hours settings for computing focus time.
  data class WorkingHours(
    val days: Set<DayOfWeek> = setOf(
      DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY,
      DayOfWeek.THURSDAY, DayOfWeek.FRIDAY,
    ),
    val startHour: Int = 9,
    val endHour: Int = 17,
  )

  // Builds every insight for the week containing windowStart.
  fun buildWeekInsights(
    items: List<AgendaItem>,
    windowStart: Instant,
    firstDay: DayOfWeek,
    workHours: WorkHours?,
    zone: ZoneId = ZoneId.systemDefault(),
    hours: WorkingHours = WorkingHours(),
  ): WeekInsights {
    /**
     * Keeps busy, non-all-day items whose end is after their start.
     */
    val busy = items.filterNot { !it.busy || it.allDay || !it.end.isAfter(it.start) }
    /**
     * Moves the local date of windowStart back to firstDay, or keeps it if it already falls on
     * that day.
     */
    val weekStart = windowStart.atZone(zone).toLocalDate().with(TemporalAdjusters.previousOrSame(firstDay))
    val weekEnd = weekStart.plusDays(7)

    /**
     * Local midnights are used as bounds, so a day with a clock change spans 23 or 25 hours.
     */
    fun span(from: LocalDate, to: LocalDate): Double =
      totalHours(busy, from.atStartOfDay(zone).toInstant(), to.atStartOfDay(zone).toInstant())

    // Busy hours for each day of this week.
    val perDay = (0..6).map { weekStart.plusDays(it.toLong()) to span(weekStart.plusDays(it.toLong()), weekStart.plusDays(it.toLong() + 1)) }
    // Busy hours for each weekday over the past four full weeks, to find the usual busiest day.
    val recentStart = weekStart.minusDays(28)
    val recentByWeekday = mutableMapOf<DayOfWeek, Double>()
    /**
     * The 28 days cover each weekday exactly four times, which is why the average below divides by
     * 4.
     */
    for (offset in 0 until 28) {
      val day = recentStart.plusDays(offset.toLong())
      val hoursThat = span(day, day.plusDays(1))
      recentByWeekday.merge(day.dayOfWeek, hoursThat) { a, b -> a + b }
    }
    /**
     * Weekdays with no busy time are skipped, so this is null when the four weeks are empty.
     */
    val busiestDay = recentByWeekday
      .filterValues { it > 0 }
      .maxByOrNull { it.value }

    /**
     * Overlaps are merged only within one calendar, so time that overlaps across calendars counts
     * toward each of them.
     */
    val busiestCalendars = busy
      .map { it.calendarId }
      .distinct()
      .map { id -> id to totalHours(busy.filter { it.calendarId == id }, weekStart.atStartOfDay(zone).toInstant(), weekEnd.atStartOfDay(zone).toInstant()) }
      .filter { it.second > 0 }
      .sortedByDescending { it.second }

    /**
     * Each attendee email is credited with the item's full time, clipped from recentStart to
     * weekEnd without merging, so overlapping items add up.
     */
    val topPeople = busy
      .fold(mutableMapOf<String, Double>()) { seconds, item ->
        val clippedStart = maxOf(item.start, recentStart.atStartOfDay(zone).toInstant())
        val clippedEnd = minOf(item.end, weekEnd.atStartOfDay(zone).toInstant())
        val hoursThat = maxOf(0L, Duration.between(clippedStart, clippedEnd).seconds).toDouble()
        if (hoursThat > 0) item.people.forEach { seconds.merge(it.email, hoursThat / 3600.0) { a, b -> a + b } }
        seconds
      }

    val todos = items.filter { it.todo != null }.distinctBy { it.id }.map { it.todo!! }
    val completed = todos.count { todo ->
      todo.completedAt?.let {
        !it.isBefore(weekStart.atStartOfDay(zone).toInstant()) && it.isBefore(weekEnd.atStartOfDay(zone).toInstant())
      } ?: false
    }
    val open = todos.count { it.completedAt == null && it.day < weekEnd }
    val totalHours = span(weekStart, weekEnd)
    val previousTotalHours = span(weekStart.minusDays(7), weekStart)

    // Focus slots: free stretches of working hours at least 90 minutes long.
    val windowEndInstant = weekEnd.atStartOfDay(zone).toInstant()
    val focusSlots = mutableListOf<Pair<Instant, Instant>>()
    /**
     * The scan starts on windowStart's day, not weekStart, so earlier days of the week are
     * skipped.
     */
    var day = windowStart.atZone(zone).toLocalDate()
    while (day.atStartOfDay(zone).toInstant().isBefore(windowEndInstant)) {
      val workSpans = if (workHours != null) {
        workHours.workedSpans(day, zone)
      } else if (day.dayOfWeek in hours.days) {
        // Whole hours become minutes of the day; the defaults 9 and 17 give minutes 540 to 1020.
        listOf(WorkHours.Span(hours.startHour * 60, hours.endHour * 60))
      } else {
        emptyList()
      }
      for (workSpan in workSpans) {
        val dayStart = minuteOfDayInstant(day, zone, workSpan.start)
        // The cursor never starts before windowStart, so time already past on the first day is
        // ignored.
        var cursor = maxOf(windowStart, dayStart)
        val dayEnd = minuteOfDayInstant(day, zone, workSpan.end)
        val clipped = busy.map { it.start to it.end }
          .filter { it.second.isAfter(cursor) && it.first.isBefore(dayEnd) }
        mergeIntervals(clipped).forEach { (busyStart, busyEnd) ->
          if (Duration.between(cursor, busyStart).seconds >= FOCUS_MINIMUM_SECONDS) focusSlots.add(cursor to busyStart)
          if (busyEnd.isAfter(cursor)) cursor = busyEnd
        }
        // The final gap, from the last busy block to the end of the work span.
        if (Duration.between(cursor, dayEnd).seconds >= FOCUS_MINIMUM_SECONDS) focusSlots.add(cursor to dayEnd)
      }
      day = day.plusDays(1)
    }

    return WeekInsights(
      weekStart = weekStart,
      thisWeekHours = totalHours,
      lastWeekHours = previousTotalHours,
      days = perDay,
      busiestWeekday = busiestDay?.key,
      // averaged over the four weeks looked back on
      busiestWeekdayAverage = (busiestDay?.value ?: 0.0) / 4,
      byCalendar = busiestCalendars,
      focusBlocksLeft = focusSlots,
      topPeople = topPeople.entries.sortedByDescending { it.value }.take(5).map { it.key to it.value.roundToInt() },
      todosDone = completed,
      todosOpen = open,
      denseCalendarRecords = perDay.map { it.first }.filter { day ->
        val from = day.atStartOfDay(zone).toInstant()
        val to = day.plusDays(1).atStartOfDay(zone).toInstant()
        // Back to back: an item starts before, or exactly when, the items before it have ended.
        var reach = Instant.MIN
        // The first item is compared with Instant.MIN and so does not count. A day is dense once
        // any item starts at or before the latest end among the items before it.
        busy.filter { it.start.isBefore(to) && it.end.isAfter(from) }.sortedBy { it.start }.any { item ->
          val touches = !item.start.isAfter(reach)
          reach = maxOf(reach, item.end)
          touches
        }
      },
    )
  }
}
