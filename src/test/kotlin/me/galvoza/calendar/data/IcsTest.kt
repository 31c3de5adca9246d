package me.galvoza.calendar.data

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The ICS engine (assets/ics.js) through Ics, in the JavaScriptSandbox stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IcsTest {
    private val ics get() = Ics.get(RuntimeEnvironment.getApplication())

    private fun json(text: String) = JsonParser.parseString(text).asJsonObject

    @Test
    fun readsAFileWritesItBackAndPlansAFeedByUid() = runBlocking {
        val file = ics.read(FILE)
        // Three VEVENTs of two UIDs: the moved instance folds into its series; the one without
        // DTSTART is skipped.
        assertEquals(listOf("weekly@test", "day@test"), file.events.map { it["uid"].asString })
        assertEquals(1, file.skipped)
        assertEquals("Team", file.name)
        assertEquals("2025-03-03T10:00:00" to "2025-03-31T11:00:00", file.first to file.last)
        val weekly = file.events[0]
        assertEquals("Stand-up, team", weekly["title"].asString)
        assertEquals(json("""{"freq":"weekly","interval":1,"byDay":["MO"],"until":"2025-03-31T11:00:00"}"""), weekly["recurrenceRule"])
        assertEquals(json("""{"2025-03-10T10:00:00":null,"2025-03-17T10:00:00":{"start":"2025-03-17T12:00:00","end":"2025-03-17T13:00:00"}}"""),
            weekly["recurrenceOverrides"])
        // An all-day alarm 15 h before midnight is 24 h before the app's 09:00.
        assertEquals(json("""{"offsetMinutes":1440,"channel":"email"}"""), file.events[1]["alarms"].asJsonArray[0])

        val written = ics.write("-//Galvoza//Test//EN", ArrayList(file.events))
        assertEquals(file.events, ics.read(written).events)

        assertThrows(Ics.Unreadable::class.java) { runBlocking { ics.read("not a calendar") } }

        // The stored copy of weekly@test is unchanged, day@test is new, gone@test left the feed.
        val plan = ics.plan(FILE, listOf("s1" to weekly, "s2" to json("""{"uid":"gone@test"}""")))
        assertEquals(listOf(null to "day@test"), plan.store.map { it.id to it.event["uid"].asString })
        assertEquals(listOf("s2"), plan.remove)
    }

    @Test
    fun thisAndFollowingEndsTheSeriesAndStartsANewOne() = runBlocking {
        val weekly = ics.read(FILE).events[0]
        val split = ics.split(weekly, "event-1|2025-03-24T10:00:00",
            json("""{"title":"Planning","start":"2025-03-24T11:00:00","end":"2025-03-24T12:00:00"}"""))!!
        assertEquals("2025-03-17T10:00:00", split.original["recurrenceRule"].asJsonObject["until"].asString)
        assertEquals("Stand-up, team", split.original["title"].asString)
        val following = split.following
        assertNotEquals("weekly@test", following["uid"].asString)
        assertEquals(listOf("Planning", "2025-03-24T11:00:00"), listOf(following["title"].asString, following["start"].asString))
        assertEquals("2025-03-31T11:00:00", following["recurrenceRule"].asJsonObject["until"].asString)
        assertNull(following["recurrenceOverrides"])
        // From the first occurrence on there is nothing before to keep.
        assertNull(ics.split(weekly, "2025-03-03T10:00:00", JsonObject()))
        assertNull(ics.ending(weekly, "2025-03-03T10:00:00"))
        assertEquals(split.original, ics.ending(weekly, "2025-03-24T10:00:00"))
    }

    @Test
    fun remindersFireAtTheNextOccurrenceAndAllDayFromNine() = runBlocking {
        val berlin = ZoneId.of("Europe/Berlin")
        val today = LocalDate.now(berlin)
        val first = ZonedDateTime.of(today.minusWeeks(3), LocalTime.of(10, 0), berlin)
        val day = today.plusDays(5)
        val events = arrayListOf(
            Triple("w", "c", json("""{"uid":"w","start":"${first.toLocalDateTime()}:00","end":"${first.plusHours(1).toLocalDateTime()}:00",
                "timeZone":"Europe/Berlin","allDay":false,"recurrenceRule":{"freq":"weekly","interval":1},"alarms":[{"offsetMinutes":15}]}""")),
            Triple("d", "c", json("""{"uid":"d","start":"${day}T00:00:00","end":"${day.plusDays(1)}T00:00:00","timeZone":"","allDay":true,
                "alarms":[{"offsetMinutes":1440,"channel":"email"}]}""")),
            Triple("t", "c", json("""{"uid":"t","start":"$day","end":"${day.plusDays(1)}","timeZone":"","allDay":true,
                "todo":{"done":"2025-01-01T00:00:00Z"},"alarms":[{"offsetMinutes":0}]}""")))
        val now = Instant.now()
        val (reminders, read) = ics.reminders(events, false)
        val weekly = generateSequence(first) { it.plusWeeks(1) }.map { it.toInstant().minusSeconds(900) }.first { it > now }
        val allDay = day.minusDays(1).atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant()
        assertEquals(listOf(Triple("w", weekly, false), Triple("d", allDay, true)),
            reminders.map { Triple(it.eventId, Instant.parse(it.at), it.email) })
        assertEquals(setOf("w", "d", "t"), read)
    }

    @Test
    fun invitationsRepliesAndCancellationsCarryTheirMethodAndStatus() = runBlocking {
        val lunch = json("""{"uid":"lunch@test","title":"Lunch","start":"2025-04-01T12:00:00","end":"2025-04-01T13:00:00",
            "timeZone":"Europe/Berlin","allDay":false,"status":"confirmed","sequence":1,"organizerEmail":"me@test.example",
            "attendees":[{"email":"me@test.example","partstat":"accepted"},{"email":"guest@test.example","partstat":"needs-action","token":"t0k"}]}""")
        suspend fun attendees(text: String) = ics.read(text).events.single()["attendees"].asJsonArray
            .map { it.asJsonObject.let { a -> a["email"].asString to a["partstat"].asString } }

        val invite = ics.invitations(lunch, "event-1", emptyList(), listOf("guest@test.example"), "Me").single()
        assertEquals("guest@test.example" to "REQUEST", invite.to to invite.method)
        assertTrue(invite.ics!!.contains("\r\nMETHOD:REQUEST\r\n"))
        assertEquals(listOf("me@test.example" to "accepted", "guest@test.example" to "needs-action"), attendees(invite.ics!!))
        assertTrue(invite.text!!.contains("https://app.calendar.example/invite/event-1/t0k"))

        val reply = ics.answer(lunch, "guest@test.example", "accepted", false, "Guest", emptyList())
        assertEquals("me@test.example" to "REPLY", reply.mail.to to reply.mail.method)
        assertTrue(reply.mail.ics!!.contains("\r\nMETHOD:REPLY\r\n"))
        assertEquals(listOf("guest@test.example" to "accepted"), attendees(reply.mail.ics!!))
        assertEquals("accepted", reply.event["attendees"].asJsonArray[1].asJsonObject["partstat"].asString)

        val cancel = ics.cancellations(lunch, emptyList(), listOf("guest@test.example"), "Me").single()
        assertEquals("CANCEL", cancel.method)
        assertEquals("cancelled", ics.read(cancel.ics!!).events.single()["status"].asString)
    }

    private companion object {
        val FILE = """
            BEGIN:VCALENDAR
            VERSION:2.0
            PRODID:-//Test//EN
            X-WR-CALNAME:Team
            BEGIN:VEVENT
            UID:weekly@test
            DTSTART;TZID=Europe/Berlin:20250303T100000
            DTEND;TZID=Europe/Berlin:20250303T110000
            RRULE:FREQ=WEEKLY;BYDAY=MO;UNTIL=20250331T090000Z
            EXDATE;TZID=Europe/Berlin:20250310T100000
            SUMMARY:Stand-up\, team
            BEGIN:VALARM
            ACTION:DISPLAY
            TRIGGER:-PT15M
            DESCRIPTION:Stand-up
            END:VALARM
            END:VEVENT
            BEGIN:VEVENT
            UID:weekly@test
            RECURRENCE-ID;TZID=Europe/Berlin:20250317T100000
            DTSTART;TZID=Europe/Berlin:20250317T120000
            DTEND;TZID=Europe/Berlin:20250317T130000
            SUMMARY:Stand-up\, team
            END:VEVENT
            BEGIN:VEVENT
            UID:day@test
            DTSTART;VALUE=DATE:20250320
            DTEND;VALUE=DATE:20250321
            SUMMARY:Offsite
            BEGIN:VALARM
            ACTION:EMAIL
            TRIGGER:-PT15H
            SUMMARY:Offsite
            DESCRIPTION:Offsite
            END:VALARM
            END:VEVENT
            BEGIN:VEVENT
            UID:broken@test
            SUMMARY:No start
            END:VEVENT
            END:VCALENDAR
        """.trimIndent().replace("\n", "\r\n")
    }
}
