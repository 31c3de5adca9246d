package me.galvoza.calendar.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Fetches run concurrently on IO. One failure cancels the rest and is thrown. A repeated calendar
 * id keeps the last fetch.
 */
suspend fun loadRows(api: CalendarApi, calendars: CalendarList): CalendarCache.Held = coroutineScope {
    val events = calendars.calendars.map { calendar ->
        async(Dispatchers.IO) { calendar.id to api.events(calendar.id) }
    }.awaitAll().toMap()
    CalendarCache.Held(calendars.calendars, events)
}

/** The calendars of [list] with their events, fetched through this API; see [loadRows]. */
suspend fun CalendarApi.openCalendars(list: CalendarList): CalendarCache.Held = loadRows(this, list)
