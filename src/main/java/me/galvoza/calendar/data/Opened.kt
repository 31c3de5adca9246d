/*
 * Builds an opened snapshot of cached calendars: open() opens the calendar rows with the account
 * keys, decrypts each calendar's events, then derives a deduplicated, sorted agenda and an event
 * lookup keyed by id.
 */
package me.galvoza.calendar.data

import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.CalendarLoader
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.OpenedEvent
import me.galvoza.calendar.core.Todos
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

class Opened(
    val calendars: List<OpenedCalendar>,
    val closed: Int,
    /** Events with their calendars, keyed by event id. */
    val stored: Map<String, Pair<OpenedCalendar, OpenedEvent>>,
    val items: List<AgendaItem>,
) {
    companion object {
        /** Opens the calendars in `held` and builds the agenda from their rows. */
        fun open(held: CalendarCache.Held, keys: AccountKeys, me: String, accountName: String): Opened {
            // Window bounds follow the device's default zone and today's date at call time.
            val zone = ZoneId.systemDefault()
            val today = LocalDate.now()
            // Agenda window: from 366 days ago until 400 days ahead.
            val from = today.minusDays(366).atStartOfDay(zone).toInstant()
            val until = today.plusDays(400).atStartOfDay(zone).toInstant()
            val (calendars, closed) = CalendarLoader.open(held.calendars, keys, accountName)
            val decrypted = calendars.map { calendar ->
                calendar to CalendarLoader.decryptEvents(held.events[calendar.id].orEmpty(), calendar)
            }
            // Past-due items from before the window's start.
            val pastDue = decrypted.flatMap { (calendar, events) ->
                CalendarLoader.buildAgendaItems(
                    events.filter { Todos.pastDueDate(it.data, today.minusDays(366), zone) != null },
                    calendar, Instant.EPOCH, from, me,
                )
            }
            // Past-due items go after the windowed ones, so distinctBy keeps the windowed copy of
            // any item in both.
            val built = decrypted.flatMap { (calendar, events) ->
                CalendarLoader.buildAgendaItems(events, calendar, from, until, me)
            } + pastDue
            // Ties on start sort by title: two items at 09:00 titled B and A come out A, B.
            val items = built.distinctBy { it.id }.sortedWith(compareBy({ it.start }, { it.title }))
            // toMap keeps the last pair for a repeated event id, so a later calendar wins.
            val stored = decrypted.flatMap { (calendar, events) ->
                events.map { it.wire.id to (calendar to it) }
            }.toMap()
            return Opened(calendars, closed, stored, items)
        }
    }
}
