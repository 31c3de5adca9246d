package me.galvoza.calendar.core

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Test

/** Rules applied to the loaded agenda: day layout, to-dos, weekly insights and search. */
class AgendaTest {
    private val day = LocalDate.of(2024, 5, 15)

    private fun item(id: String, from: String, to: String, zone: ZoneId = ZoneId.systemDefault(), title: String = id) =
        AgendaItem(
            id = id, calendarId = "c1", title = title, location = null,
            start = LocalDateTime.parse(from).atZone(zone).toInstant(),
            end = LocalDateTime.parse(to).atZone(zone).toInstant(),
            allDay = false, color = "#112233",
        )

    @Test
    fun overlappingEventsSitSideBySide() {
        val placed = DayLayout.layoutDay(
            listOf(
                item("a", "2024-05-15T09:00", "2024-05-15T11:00"),
                item("b", "2024-05-15T10:00", "2024-05-15T12:00"),
                item("c", "2024-05-15T11:00", "2024-05-15T11:30"),
                item("d", "2024-05-15T13:00", "2024-05-15T14:00"),
            ),
            day,
        ).associateBy { it.item.id }
        // a and b overlap; c starts when a ends and takes a's column back.
        assertEquals(listOf(0, 1, 0), listOf("a", "b", "c").map { placed.getValue(it).column })
        assertEquals(listOf(2, 2, 2), listOf("a", "b", "c").map { placed.getValue(it).columns })
        assertEquals(1, placed.getValue("d").columns)
        assertEquals(600 to 720, placed.getValue("b").from to placed.getValue("b").to)
    }

    @Test
    fun overdueTodosRollOntoToday() {
        val zone = ZoneOffset.UTC
        fun todo(id: String, on: LocalDate, done: Instant? = null) =
            item(id, "${on}T00:00", "${on.plusDays(1)}T00:00", zone).copy(allDay = true, todo = AgendaItem.Todo(on, done))
        val rolled = Todos.rollOverdue(
            listOf(
                todo("late", day.minusDays(3)),
                todo("doneLate", day.minusDays(3), done = Instant.parse("2024-05-13T10:00:00Z")),
                todo("future", day.plusDays(1)),
            ),
            day, zone,
        ).associateBy { it.id }
        assertEquals(day.atStartOfDay(zone).toInstant(), rolled.getValue("late").start)
        assertEquals(day.minusDays(3), rolled.getValue("late").todo?.from)
        assertEquals(day.minusDays(3).atStartOfDay(zone).toInstant(), rolled.getValue("doneLate").start)
        assertEquals(day.plusDays(1).atStartOfDay(zone).toInstant(), rolled.getValue("future").start)
        assertEquals(listOf("late"), Todos.agendaFor(rolled.values.toList(), day, day, zone).map { it.item.id })

        // By day: the moved to-do sits on today and is also listed apart; a night event is under
        // both of its days.
        val visible = listOf(todo("late", day.minusDays(3)), item("night", "2024-05-15T22:00", "2024-05-16T02:00", zone))
        val (days, moved) = Merged.byDay(visible, Todos.rollOverdue(visible, day, zone), zone)
        assertEquals(listOf("late", "night"), days.getValue(day).map { it.id })
        assertEquals(listOf("night"), days.getValue(day.plusDays(1)).map { it.id })
        assertEquals(null, days[day.minusDays(3)])
        assertEquals(listOf("late"), moved.map { it.id })
    }

    @Test
    fun insightsOverAWeek() {
        val zone = ZoneOffset.UTC
        val items = listOf(
            item("m1", "2024-05-13T09:00", "2024-05-13T11:00", zone).copy(people = listOf(AgendaItem.Person("ann@x", "Ann"))),
            // Overlaps m1 by an hour, which counts once in the day total.
            item("m2", "2024-05-13T10:00", "2024-05-13T13:00", zone).copy(calendarId = "c2"),
            item("free", "2024-05-14T09:00", "2024-05-14T17:00", zone).copy(busy = false),
            item("last", "2024-05-08T09:00", "2024-05-08T10:00", zone),
        )
        val week = Insights.buildWeekInsights(items, Instant.parse("2024-05-13T00:00:00Z"), DayOfWeek.MONDAY, null, zone)
        assertEquals(LocalDate.of(2024, 5, 13), week.weekStart)
        assertEquals(4.0, week.thisWeekHours, 0.0)
        assertEquals(1.0, week.lastWeekHours, 0.0)
        assertEquals(4.0, week.days.first().second, 0.0)
        assertEquals(listOf("c2" to 3.0, "c1" to 2.0), week.byCalendar)
        assertEquals(listOf("ann@x" to 2), week.topPeople)
        // Monday 13:00-17:00 is free working time; Tuesday's free event leaves the whole day free.
        val monday = week.focusBlocksLeft.first()
        assertEquals(Instant.parse("2024-05-13T13:00:00Z") to Instant.parse("2024-05-13T17:00:00Z"), monday)
        assertEquals(Instant.parse("2024-05-14T09:00:00Z"), week.focusBlocksLeft[1].first)
    }

    @Test
    fun searchFindsByTitle() {
        val now = LocalDateTime.parse("2024-05-15T12:00").atZone(ZoneId.systemDefault()).toInstant()
        val items = listOf(
            item("s|1", "2024-05-01T09:00", "2024-05-01T09:15", title = "Team standup"),
            item("s|2", "2024-05-16T09:00", "2024-05-16T09:15", title = "Team standup"),
            item("r", "2024-05-10T15:00", "2024-05-10T16:00", title = "Retro"),
            item("p", "2024-05-20T10:00", "2024-05-20T11:00", title = "Planning STANDUP notes"),
        )
        // One result per event, its occurrence nearest to now, in start order.
        assertEquals(listOf("s|2", "p"), Search.find(items, "  standup ", now).map { it.id })
        assertEquals(emptyList<AgendaItem>(), Search.find(items, " ", now))
        assertEquals(listOf("s|2", "p"), Search.next(items, now).map { it.id })
        assertEquals(listOf("r"), Search.find(items, "retro", now).map { it.id })
    }
}
