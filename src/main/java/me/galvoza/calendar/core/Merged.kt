package me.galvoza.calendar.core

import java.time.LocalDate
import java.time.ZoneId

/**
 * "All calendars" merge: one agenda out of several accounts' calendar sets.
 *
 * A calendar listed by several accounts is kept for only one of them,
 * preferring an account that owns it.
 */
internal object Merged {
    /**
     * One calendar-id set per account (same order as [accounts]): a calendar
     * listed by several accounts belongs to the first account that owns it,
     * else to the first account that lists it.
     */
    fun partitionCalendars(accounts: List<List<OpenedCalendar>>): List<Set<String>> {
        val owner = LinkedHashMap<String, Int>()
        accounts.forEachIndexed { i, calendars ->
            calendars.forEach { calendar ->
                if (owner[calendar.id] == null ||
                    (calendar.isOwned && accounts[owner[calendar.id]!!]
                        .none { it.id == calendar.id && it.isOwned })
                ) {
                    owner[calendar.id] = i
                }
            }
        }
        return accounts.indices.map { i -> owner.filterValues { it == i }.keys }
    }

    /** Merges per-account agendas into one sorted list; a shared calendar's events appear once. */
    fun mergeAgendaItems(received: List<Pair<List<OpenedCalendar>, List<AgendaItem>>>): List<AgendaItem> {
        if (received.size == 1) return received[0].second
        val partitions = partitionCalendars(received.map { it.first })
        // Each account contributes only the events of the calendars assigned to it.
        return received.flatMapIndexed { i, (_, items) ->
            items.filter { it.calendarId in partitions[i] }
        }.sortedWith(compareBy({ it.start }, { it.end }))
    }

    /**
     * The agenda by day: each item of [open] under every local day it covers (the start's day
     * when it ends at or before its start), in [open]'s order; and the items of [visible] that
     * [open] no longer holds as they are, the overdue Todos it moved onto today.
     */
    fun byDay(
        visible: List<AgendaItem>,
        open: List<AgendaItem>,
        zone: ZoneId = ZoneId.systemDefault(),
    ): Pair<Map<LocalDate, List<AgendaItem>>, List<AgendaItem>> {
        val days = LinkedHashMap<LocalDate, MutableList<AgendaItem>>()
        for (item in open) {
            val first = item.start.atZone(zone).toLocalDate()
            // The end is exclusive: an item ending at midnight does not cover the next day.
            val last = if (item.end > item.start) item.end.minusNanos(1).atZone(zone).toLocalDate() else first
            var day = first
            while (day <= last) {
                days.getOrPut(day) { ArrayList() } += item
                day = day.plusDays(1)
            }
        }
        val kept = open.toHashSet()
        return days to visible.filter { it !in kept }
    }
}
