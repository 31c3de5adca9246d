package app.calendar.sync

import java.time.Instant
import me.galvoza.calendar.core.AgendaItem

/**
 * Pairs a start and end instant with their agenda item, null while it is not loaded yet; their
 * order isn't checked.
 */
class TimeRange(
    val start: Instant,
    val end: Instant,
    val item: AgendaItem?
)
