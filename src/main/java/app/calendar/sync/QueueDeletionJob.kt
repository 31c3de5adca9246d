package app.calendar.sync

import kotlinx.coroutines.CoroutineScope
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.OpenedEvent
import me.galvoza.calendar.data.WaitingEntry

private class QueueDeletionJob(private val viewModel: CalendarViewModel, private val event: OpenedEvent, private val calendar: OpenedCalendar) :
    suspend CoroutineScope.() -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            viewModel.waiting.add(
                WaitingEntry(
                    event.wire.id,
                    calendar.id,
                    event.wire.link,
                    0,
                )
            )
        }
    }
