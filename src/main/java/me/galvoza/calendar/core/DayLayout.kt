package me.galvoza.calendar.core

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.jvm.internal.Ref

/**
 * Pure, shared day-view layout math (no Android types).
 */
internal object DayLayout {

    /** Minutes in a day. */
    private const val DAY = 1440

    /**
     * A same-day timed event packed into a side-by-side column of its overlap
     * cluster. Its [from, to] interval is within a fixed 00:00-24:00 window of the
     * day (an event crossing the day is clipped to it), in minutes-of-day;
     * [columns] is the column count of the cluster that event belongs to.
     */
    data class Placed(
        val item: AgendaItem,
        val from: Int,
        val to: Int,
        val column: Int,
        val columns: Int,
        /** Overlap-cluster serial within the day. */
        val cluster: Int = 0,
    )

    /** An all-day event's bar from [first] to [last] in [lane]. */
    data class Bar(val item: AgendaItem, val first: LocalDate, val last: LocalDate, val lane: Int)

    /**
     * Lane fit of the covered range's bars. [lanes] is parallel to the fitted bars.
     */
    class Fit(
        val rows: Int,
        val lanes: List<Int?>,
        /** Per-day count of bars at lane 2 or above on days where they could not share that row. */
        val more: Map<LocalDate, Int>,
        /** More than three lanes were needed. */
        val crowded: Boolean,
    )

    private fun barDays(spanCap: Long, anchor: LocalDate, b: Bar): Sequence<LocalDate> {
        val from = maxOf(b.first, anchor.minusDays(3 + spanCap))
        return generateSequence(from) { it.plusDays(1) }
            .takeWhile { !it.isAfter(b.last) && it.isBefore(anchor.plusDays(3 + spanCap)) }
    }

    /**
     * Fits [bars] into at most three rows. When more lanes are needed and not in
     * [collapsedMode], a bar at lane 2 or above keeps lane 2 only if it is the only
     * such bar on each of its days; otherwise its slot is null and its days are
     * counted in [Fit.more].
     */
    fun fit(
        bars: List<Bar>,
        anchor: LocalDate,
        spanCap: Long,
        collapsedMode: Boolean,
    ): Fit {
        val visible = bars.filter { !it.last.isBefore(anchor) && it.first.isBefore(anchor.plusDays(spanCap)) }
        val rawRows = (visible.maxOfOrNull { it.lane } ?: -1) + 1
        if (rawRows <= 3 || collapsedMode) {
            return Fit(rows = rawRows, lanes = bars.map { it.lane }, more = emptyMap(), crowded = rawRows > 3)
        }
        // Per day, how many bars compete for the last row.
        val more = HashMap<LocalDate, Int>()
        for (b in bars.filter { it.lane >= 2 }) for (d in barDays(spanCap, anchor, b)) more.merge(d, 1, Int::plus)
        val lanes = bars.map { b ->
            if (b.lane >= 2) {
                if (barDays(spanCap, anchor, b).all { more[it] == 1 }) 2 else null
            } else {
                b.lane
            }
        }
        // Days covered by a bar that kept its row have nothing hidden.
        bars.forEachIndexed { i, b ->
            if (b.lane >= 2 && lanes[i] != null) for (d in barDays(spanCap, anchor, b)) more.remove(d)
        }
        return Fit(rows = 3, lanes = lanes, more = more, crowded = true)
    }

    /**
     * Closes the current overlap cluster: every event in it gets the cluster's
     * column count and serial, and the serial advances.
     */
    private fun flushCluster(
        out: ArrayList<Placed>,
        cluster: ArrayList<Placed>,
        s: Ref.IntRef,
        ends: ArrayList<Int>,
    ) {
        out += cluster.map { it.copy(columns = ends.size, cluster = s.element) }
        s.element++
        cluster.clear()
        ends.clear()
    }

    /**
     * Sweeps the start-sorted timed events of [day] into overlap clusters: each
     * event takes the first column whose last event has ended, else a new column
     * opens.
     */
    fun layoutDay(items: List<AgendaItem>, day: LocalDate): ArrayList<Placed> {
        val zone = ZoneId.systemDefault()
        val dayStart = day.atStartOfDay(zone).toInstant()
        val dayEnd = day.plusDays(1).atStartOfDay(zone).toInstant()
        fun minuteOf(t: Instant): Int =
            if (!t.isAfter(dayStart)) 0
            else if (!t.isBefore(dayEnd)) DAY
            else t.atZone(zone).let { it.hour * 60 + it.minute }
        val sorted = items
            .filter { !it.allDay && it.end.isAfter(dayStart) && it.start.isBefore(dayEnd) }
            .sortedWith(compareBy<AgendaItem>({ it.start }, { it.id }))
        // columnEnds[c] = end-minute of the last event placed in column c (this cluster).
        val result = ArrayList<Placed>()
        val cluster = ArrayList<Placed>()
        val columnEnds = ArrayList<Int>()
        val s = Ref.IntRef() // s.element: overlap-cluster serial within the day
        sorted.forEach { item ->
            val from = minuteOf(item.start)
            val to = maxOf(minuteOf(item.end), from)

            // An event starting at or after every column's end begins a new cluster.
            if (cluster.isNotEmpty() && from >= columnEnds.max()) flushCluster(result, cluster, s, columnEnds)

            var column = columnEnds.indexOfFirst { it <= from }
            if (column < 0) { column = columnEnds.size; columnEnds += to } else columnEnds[column] = to
            cluster += Placed(item, from, to, column = column, columns = 1)
        }
        flushCluster(result, cluster, s, columnEnds)
        return result
    }
}
