/*
 * Forwards an agenda item, its time range, event scope and failure-queueing flag unchanged to
 * writeAgendaItemEvent, returning its result.
 */
package app.calendar.sync

import java.time.Instant
import me.galvoza.calendar.core.AgendaItem

internal suspend fun syncAgendaItem(
    service: CalendarViewModel,
    item: AgendaItem,
    startsAt: Instant,
    endsAt: Instant,
    scope: EventScope,
    queueOnFailure: Boolean
) = writeAgendaItemEvent(
    service,
    item,
    startsAt,
    endsAt,
    scope,
    queueOnFailure
)
