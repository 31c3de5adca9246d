package app.calendar.sync

import java.time.LocalDate
import java.time.ZoneId
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.DayLayout

internal class DayLayoutBuilder(
    private val agendaItems: ArrayList<AgendaItem>,
    private val sourceItems: List<AgendaItem>
) {
    fun build(): Pair<HashMap<LocalDate, ArrayList<AgendaItem>>, List<DayLayout.Bar>> {
        val zone = ZoneId.systemDefault()
        val perDay = HashMap<LocalDate, ArrayList<AgendaItem>>()
        agendaItems.forEach { item ->
            val first = item.start.atZone(zone).toLocalDate()
            // Taking a second off the end keeps an exclusive midnight end off the next day. For
            // example, Mon 10:00 to Wed 00:00 covers Mon and Tue only.
            val last = item.end.minusSeconds(1).atZone(zone).toLocalDate()
            // An item whose end is not after its start would get a last day before its first, so
            // the start day is used instead.
            val lastDay = maxOf(first, last)

            // Every day the item covers, at most 62 of them.
            val days = generateSequence(first) { it.plusDays(1) }
                .takeWhile { it <= lastDay }
                .take(62)
            for (day in days) {
                perDay.getOrPut(day) { ArrayList() }.add(item)
            }

        }
        // Within a day, timed items come before all-day ones, since false sorts first, then by
        // start, then by end.
        perDay.values.forEach { dayList ->
            dayList.sortWith(
                compareBy<AgendaItem>(
                    { it.allDay }, { it.start }, { it.end }
                )
            )
        }

        val items = sourceItems.filter { it.todo == null }
        val zone1 = ZoneId.systemDefault()

        val columnEnds = ArrayList<LocalDate>()
        // Reuses the first column whose last bar ended before this one starts.
        fun columnFor(first: LocalDate, last: LocalDate): Int {
            for (i in columnEnds.indices) {
                // Strictly earlier is needed: a column whose bar ends Mar 3 is free for a bar
                // starting Mar 4 but not for one starting Mar 3.
                if (columnEnds[i] < first) {
                    columnEnds[i] = last
                    return i
                }
            }
            columnEnds.add(last)
            return columnEnds.lastIndex
        }

        val timedLayout = items.filter { it.allDay }.sortedWith(
            compareBy<AgendaItem> { it.start }
                .thenByDescending { it.end }
                .thenBy { it.title }
        ).map { item ->
            val first = item.start.atZone(zone1).toLocalDate()
            val last = maxOf(first, item.end.minusSeconds(1).atZone(zone1).toLocalDate())
            DayLayout.Bar(item, first, last, columnFor(first, last))
        }
        return perDay to timedLayout
    }

}
