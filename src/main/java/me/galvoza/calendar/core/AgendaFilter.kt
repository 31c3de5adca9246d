package me.galvoza.calendar.core

import java.time.Instant
import kotlin.math.abs

/** Agenda item callbacks measured against [now]: kind 0 tells if it ended before, else the distance in seconds. */
class AgendaFilter(private val now: Instant, private val kind: Int) : (AgendaItem) -> Any {

    override fun invoke(item: AgendaItem): Any = when (kind) {
        0 -> item.end < now
        else -> abs(item.start.epochSecond - now.epochSecond)
    }
}
