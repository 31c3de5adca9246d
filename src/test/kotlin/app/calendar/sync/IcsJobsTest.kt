package app.calendar.sync

import androidx.lifecycle.viewModelScope
import androidx.work.Configuration
import androidx.work.WorkManager
import java.io.File
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import me.galvoza.calendar.R
import me.galvoza.calendar.core.EventData
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.core.LinkAddress
import me.galvoza.calendar.core.OpenedCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import testing.AppScreen
import testing.startModel

/** Calendar file and mail jobs through the view model against the server stand-in: export, feeds, "this and following", reminders, invitations. */
@RunWith(RobolectricTestRunner::class)
class IcsJobsTest : AppScreen() {
    private val day: LocalDate = LocalDate.now().plusDays(2)

    @Before
    fun setUp() {
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
    }

    /** The main looper's clock moves on while waiting (the feed check waits between polls). */
    override val step: Duration = Duration.ofMillis(250)

    /** [block] in the model's scope, as the screens start it; its failure is thrown here. */
    private fun <T> CalendarViewModel.run(what: String, block: suspend () -> T): T {
        var result: Result<T>? = null
        viewModelScope.launch { result = runCatching { block() } }
        waitFor(what) { result != null }
        waitFor("the sync after $what") { openJob?.isActive != true }
        return result!!.getOrThrow()
    }

    /** A registered account signed in on slot [slot], its "Personal" calendar loaded. */
    private fun signedIn(username: String, slot: Int = 0): CalendarViewModel {
        val email = register(username)
        return startModel(CalendarViewModel(app, slot, null)).also { signIn(it, email) }
    }

    private fun at(hour: Int, on: LocalDate = day): Instant = on.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant()

    private fun save(model: CalendarViewModel, draft: EventDraft, notify: Boolean = false) =
        assertTrue(model.run("the save") { commitEvent(model, EventDraftHolder(draft, null, true), EventScope.ALL, notify) })

    private fun titles(model: CalendarViewModel, calendar: OpenedCalendar) =
        model.agendaItems.filter { it.calendarId == calendar.id }.map { it.title }

    private fun feed(name: String, vararg titles: String) = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\nX-WR-CALNAME:$name\r\n" +
        titles.joinToString("") { "BEGIN:VEVENT\r\nUID:$it@feed\r\nDTSTAMP:20260101T000000Z\r\nDTSTART:${day.toString().replace("-", "")}T090000Z\r\nDTEND:${day.toString().replace("-", "")}T100000Z\r\nSUMMARY:$it\r\nEND:VEVENT\r\n" } +
        "END:VCALENDAR\r\n"

    @Test
    fun anExportedCalendarReadsBackWithItsEvents() {
        val model = signedIn("ada")
        val calendar = model.calendars.single()
        save(model, EventDraft(at(10), at(11), calendar.id, title = "Dentist"))
        val uri = model.run("the export") { model.exportCalendar(calendar) }!!
        // The shared link names the one file of the exports folder (Robolectric cannot open it through the provider).
        assertEquals("content://me.galvoza.calendar.files/exports/Personal.ics", uri.toString())
        val text = File(app.cacheDir, "exports").listFiles()!!.single().readText()
        assertTrue(text, text.startsWith("BEGIN:VCALENDAR"))
        assertEquals(listOf("Dentist"), runBlocking { model.icsStore.read(text) }.events.map { it.get("title").asString })
    }

    @Test
    fun aFeedIsSubscribedFollowedAndAFailingOneRemovedWithItsReason() {
        val model = signedIn("bob")
        StubServer.putFeed("team", feed("Team", "Standup", "Retro"))
        assertNull(model.run("the subscription") { model.linkCheck(LinkAddress.Ok("127.0.0.1", StubServer.feedUrl("team"))) })
        val fed = model.calendars.single { it.link != null }
        assertEquals("Team", fed.name)
        assertEquals(setOf("Standup", "Retro"), titles(model, fed).toSet())

        StubServer.putFeed("team", feed("Team", "Standup", "Planning"))
        model.run("the refresh") { refreshCalendar(model, fed) }
        assertEquals(setOf("Standup", "Planning"), titles(model, fed).toSet())

        val refused = model.run("the failing link") { model.linkCheck(LinkAddress.Ok("127.0.0.1", StubServer.feedUrl("gone"))) }
        assertEquals(model.string(R.string.create_link_not_added, model.string(R.string.link_error_not_found)), refused)
        assertEquals(2, model.calendars.size)
        assertEquals(model.calendars.map { it.id }.toSet(), runBlocking { model.api.calendars().calendars.map { it.id }.toSet() })
    }

    @Test
    fun editingThisAndFollowingEndsTheSeriesAndStartsANewOne() {
        val model = signedIn("cid")
        val calendar = model.calendars.single()
        save(model, EventDraft(at(10), at(11), calendar.id, title = "Gym", repeats = EventDraft.Repeat.WEEKLY, alarms = emptyList()))
        val third = day.plusWeeks(2)
        val item = model.itemsOn(third).single()
        assertTrue(model.run("the move") { writeAgendaItemEvent(model, item, at(12, third), at(13, third), EventScope.FOLLOWING, false) })
        val starts = (0L..3L).map { w -> model.itemsOn(day.plusWeeks(w)).single().start }
        assertEquals(listOf(at(10), at(10, day.plusWeeks(1)), at(12, third), at(12, third.plusWeeks(1))), starts)
        assertEquals(2, runBlocking { model.api.events(calendar.id) }.size)
    }

    @Test
    fun movingThisAndFollowingToAnotherWeekdayMovesTheWeeksAfterToIt() {
        val model = signedIn("cal")
        save(model, EventDraft(at(10), at(11), model.calendars.single().id, title = "Gym", repeats = EventDraft.Repeat.WEEKLY, alarms = emptyList()))
        val moved = day.plusWeeks(1).plusDays(1)
        val item = model.itemsOn(day.plusWeeks(1)).single()
        assertTrue(model.run("the move") { writeAgendaItemEvent(model, item, at(12, moved), at(13, moved), EventScope.FOLLOWING, false) })
        assertEquals(at(12, moved.plusWeeks(1)), model.itemsOn(moved.plusWeeks(1)).singleOrNull()?.start)
        assertTrue(model.itemsOn(day.plusWeeks(2)).isEmpty())
    }

    @Test
    fun aTimedEventsRemindersReachTheServer() {
        val model = signedIn("dee")
        val calendar = model.calendars.single()
        save(model, EventDraft(at(10), at(11), calendar.id, title = "Call", alarms = listOf(30, 5)))
        val triggers = StubServer.reminders(model.address)
        assertEquals(setOf(at(10).minusSeconds(1800), at(10).minusSeconds(300)), triggers.map { Instant.parse(it["fire_at"] as String) }.toSet())
        assertTrue(triggers.all { it["calendar_id"] == calendar.id && it["channel"] == null })
    }

    @Test
    fun anInvitationIsRecordedAndMailedAndTheAnswerCarriesItsStatus() {
        val guest = signedIn("fay", 1)
        val host = signedIn("eli")
        val calendar = host.calendars.single()
        save(host, EventDraft(at(10), at(11), calendar.id, title = "Lunch", guests = listOf(EventData.Attendee(guest.address))), notify = true)
        val sent = host.itemsOn(day).single()
        assertEquals(mapOf(guest.address to "needs-action"), host.run("the guest list") { loadInvitationStatus(host, sent) })
        val invitation = StubServer.mails().single { guest.address in (it["to"] as List<*>) }
        assertEquals("Invitation: Lunch", (invitation["body"] as Map<*, *>)["subject"])

        // The guest's copy of the invitation (as the mail app hands it over), answered from the agenda.
        val copy = host.calendarsById.getValue(sent.eventId).second.json
        guest.run("the guest's copy") { saveEventDraft(guest, copy, guest.calendars.single().id) }
        val received = guest.itemsOn(day).single()
        assertTrue(received.isInvited)
        assertTrue(guest.run("the answer") { syncItem(guest, received, "accepted") })
        val reply = StubServer.mails().last { host.address in (it["to"] as List<*>) }
        assertEquals("Accepted: Lunch", (reply["body"] as Map<*, *>)["subject"])
        assertEquals("accepted", guest.itemsOn(day).single().answer)

        // Declining an invitation never answered removes it instead of storing the answer.
        guest.run("a second copy") { saveEventDraft(guest, copy, guest.calendars.single().id) }
        val unanswered = guest.itemsOn(day).single { it.answer == "needs-action" }
        assertTrue(guest.run("the refusal") { syncItem(guest, unanswered, "declined") })
        assertEquals("Declined: Lunch", (StubServer.mails().last { host.address in (it["to"] as List<*>) }["body"] as Map<*, *>)["subject"])
        assertEquals(listOf("accepted"), guest.itemsOn(day).map { it.answer })
    }
}
