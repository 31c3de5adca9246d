package me.galvoza.calendar.core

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
}
