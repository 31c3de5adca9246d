/*
 * Starts every ICS write at once on the IO dispatcher inside the receiving scope and gathers one
 * success flag per write.
 */
package app.calendar.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.data.Ics

internal suspend fun CoroutineScope.writeAllIcs(
    writes: List<Ics.Write>,
    service: CalendarViewModel,
    calendar: OpenedCalendar,
    keys: AccountKeys
): List<Boolean> {
    // Results keep the order of writes, and an empty list returns an empty list without starting
    // anything.
    return writes.map { write ->
        async(Dispatchers.IO) {
            writeIcs(
                service = service,
                write = write,
                calendar = calendar,
                keys = keys
            )
        }
    }.awaitAll()
}
