package me.galvoza.calendar.core

import java.time.LocalDate
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** One line typed into Quick Add, read by [QuickAdd.parseRead]. */
class QuickAddTest {
    // A Wednesday morning.
    private val now = LocalDateTime.of(2024, 5, 15, 8, 0)

    private fun read(text: String) = QuickAdd.parseRead(text, now, now.toLocalDate(), 60, dayFirst = true)

    @Test
    fun english() {
        val standup = read("Standup tomorrow at 9:30 for 30 min")
        assertEquals("Standup", standup.title)
        assertEquals(LocalDateTime.of(2024, 5, 16, 9, 30), standup.start)
        assertEquals(LocalDateTime.of(2024, 5, 16, 10, 0), standup.end)

        val retro = read("Retro next Thursday 3pm to 4pm")
        assertEquals("Retro", retro.title)
        assertEquals(LocalDateTime.of(2024, 5, 23, 15, 0), retro.start)
        assertEquals(LocalDateTime.of(2024, 5, 23, 16, 0), retro.end)

        val lunch = read("Lunch with Ana at Cafe Luna on 3 June")
        assertEquals("Lunch with Ana", lunch.title)
        assertEquals("Cafe Luna", lunch.place)
        assertEquals(LocalDate.of(2024, 6, 3), lunch.date)
        assertNull(lunch.start)

        // Day first: 25/12 is the 25th of December.
        assertEquals(LocalDate.of(2024, 12, 25), read("Party 25/12").date)
    }

    @Test
    fun spanish() {
        val gym = read("Gimnasio mañana a las 19:00")
        assertEquals("Gimnasio", gym.title)
        assertEquals(LocalDateTime.of(2024, 5, 16, 19, 0), gym.start)
        assertEquals(LocalDateTime.of(2024, 5, 16, 20, 0), gym.end)

        val dentist = read("Dentista el viernes a las 5 y media de la tarde")
        assertEquals("Dentista", dentist.title)
        assertEquals(LocalDateTime.of(2024, 5, 17, 17, 30), dentist.start)
    }

    @Test
    fun aTimeAlreadyPastTodayMovesToTomorrow() {
        val call = read("Call mum at 7:15")
        assertEquals("Call mum", call.title)
        assertEquals(LocalDateTime.of(2024, 5, 16, 7, 15), call.start)
    }
}
