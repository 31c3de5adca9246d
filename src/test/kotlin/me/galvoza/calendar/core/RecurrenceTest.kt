package me.galvoza.calendar.core

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Test

/** Recurring events expanded into agenda items by [CalendarLoader.buildAgendaItems]. */
class RecurrenceTest {
    private val calendar = OpenedCalendar(id = "c1", name = "Home", color = "#112233", keys = emptyMap())

    /** The local starts of the agenda items the event [json] yields in 2024 (UTC). */
    private fun starts(json: String): List<LocalDateTime> {
        val data = Gson().fromJson(json, EventData::class.java)
        val event = OpenedEvent(WireEvent("e1", "c1", "", 1), JsonObject(), data)
        val from = LocalDateTime.of(2024, 1, 1, 0, 0).toInstant(ZoneOffset.UTC)
        val to = LocalDateTime.of(2025, 1, 1, 0, 0).toInstant(ZoneOffset.UTC)
        return CalendarLoader.buildAgendaItems(listOf(event), calendar, from, to, "me@example.com", ZoneOffset.UTC)
            .map { LocalDateTime.ofInstant(it.start, ZoneOffset.UTC) }
    }

    private fun event(rule: String, extra: String = "") =
        """{"title":"T","start":"2024-01-31T09:00:00","end":"2024-01-31T10:00:00","timeZone":"UTC","recurrenceRule":$rule$extra}"""

    private fun at(month: Int, day: Int) = LocalDateTime.of(2024, month, day, 9, 0)

    @Test
    fun monthlyOnThe31stSkipsShortMonths() {
        val got = starts(event("""{"freq":"monthly","count":4}"""))
        // Months without a 31st are skipped, not clamped, and do not use up the count.
        assertEquals(listOf(at(1, 31), at(3, 31), at(5, 31), at(7, 31)), got)
    }

    @Test
    fun countAndUntilEndTheSeries() {
        assertEquals(listOf(at(1, 31), at(2, 1), at(2, 2)), starts(event("""{"freq":"daily","count":3}""")))
        assertEquals(
            listOf(at(1, 31), at(2, 14), at(2, 28)),
            starts(event("""{"freq":"weekly","interval":2,"until":"2024-03-10T00:00:00"}""")),
        )
    }

    @Test
    fun weeklyByDayStartsOnOrAfterTheFirstDay() {
        // 2024-01-31 is a Wednesday: the Monday of that week is skipped.
        val got = starts(event("""{"freq":"weekly","byDay":["MO","WE"],"count":3}"""))
        assertEquals(listOf(at(1, 31), at(2, 5), at(2, 7)), got)
    }

    @Test
    fun overridesMoveOrDropOccurrences() {
        val overrides = ""","recurrenceOverrides":{"2024-02-01T09:00:00":null,""" +
            """"2024-02-02T09:00:00":{"title":"Moved","start":"2024-02-02T15:00:00","end":"2024-02-02T16:00:00"}}"""
        val data = Gson().fromJson(event("""{"freq":"daily","count":3}""", overrides), EventData::class.java)
        val items = CalendarLoader.buildAgendaItems(
            listOf(OpenedEvent(WireEvent("e1", "c1", "", 1), JsonObject(), data)), calendar,
            at(1, 1).toInstant(ZoneOffset.UTC), at(12, 1).toInstant(ZoneOffset.UTC), "me@example.com", ZoneOffset.UTC,
        )
        assertEquals(listOf("T", "Moved"), items.map { it.title })
        assertEquals(LocalDateTime.of(2024, 2, 2, 15, 0), LocalDateTime.ofInstant(items[1].start, ZoneOffset.UTC))
        assertEquals("2024-02-02T09:00:00", items[1].occurrenceKey)
    }
}
