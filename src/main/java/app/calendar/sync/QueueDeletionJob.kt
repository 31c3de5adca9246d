/*
 * Appends a pending entry for the event and calendar ids to the view model's waiting list. It
 * carries the event's updatedAt as the expected value and no blob, which queues a deletion.
 */
package app.calendar.sync

import kotlinx.coroutines.CoroutineScope
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.OpenedEvent
import me.galvoza.calendar.core.Pending

internal class QueueDeletionJob(private val viewModel: CalendarViewModel, private val event: OpenedEvent, private val calendar: OpenedCalendar) :
    suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // A null blob queues a deletion.
            viewModel.waiting.update { it + Pending(event.wire.id, calendar.id, null, 0, expected = event.wire.updatedAt) }
        }
    }
