package app.calendar.ui3

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.viewModelScope
import app.calendar.sync.AccountState
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventDraftHolder
import app.calendar.sync.EventScope
import app.calendar.sync.commitEvent
import app.calendar.sync.loadInvitationStatus
import app.calendar.sync.saveEventDraft
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import me.galvoza.calendar.MainActivity
import me.galvoza.calendar.R
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.EventData
import me.galvoza.calendar.core.EventDraft
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import testing.AppScreen
import testing.all
import testing.idle
import testing.setText
import testing.startModel

/** The event jobs (31, 34-38), worked through MainActivity's screen and the event editor. */
@RunWith(RobolectricTestRunner::class)
class EventJobsTest : AppScreen() {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        activity = startAtSignIn().get()
    }

    /** Moves the looper's clock on while waiting, so frames and the sheets' animations run. */
    override val step: Duration = Duration.ofMillis(20)

    /** Types [value] into the field described as [label]. */
    private fun enter(label: String, value: String) = setText(nodes().last { SemanticsActions.SetText in it.config && all(it).any { n -> matches(n, label) } }, value)

    /** The editor's save button: the first button after its title in the top bar. */
    private fun saveEditor(title: String) {
        val all = nodes()
        val at = all.indexOfLast { matches(it, title) }
        all.drop(at).first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    private fun at(hour: Int, on: LocalDate): Instant = on.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant()

    /** Saves [draft] as the app's save does (the setup of the jobs that start from an event). */
    private fun save(model: CalendarViewModel, draft: EventDraft, notify: Boolean = false) {
        var saved: Boolean? = null
        model.viewModelScope.launch { saved = commitEvent(model, EventDraftHolder(draft, null, true), EventScope.ALL, notify) }
        waitFor("the save") { saved != null && model.openJob?.isActive != true }
        assertTrue(saved!!)
    }

    /** Opens [item]'s details (as a tap on it does) and its editor from there, and types [title]. */
    private fun editFromDetails(model: CalendarViewModel, item: AgendaItem, title: String) {
        model.openItem(item)
        waitFor("the details") { text(activity.getString(R.string.action_edit)) != null }
        click(activity.getString(R.string.action_edit))
        waitFor("the editor") { model.editor != null && text(activity.getString(R.string.title)) != null }
        enter(activity.getString(R.string.title), title)
        saveEditor(activity.getString(2131820751))
    }

    /** An account registered on the server and signed in through the sign-in form. */
    private fun signedIn(username: String): CalendarViewModel {
        signInByForm(username)
        val model = activity.getViewModel()
        waitFor("the calendars") { model.calendars.isNotEmpty() }
        return model
    }

    /** Opens a new event in the editor: the add button, then the quick sheet's full editor; the draft it opened with. */
    private fun openNewEditor(model: CalendarViewModel): EventDraft {
        click(activity.getString(2131820976))
        waitFor("the quick sheet") { text(activity.getString(2131821001)) != null }
        click(activity.getString(2131821001))
        waitFor("the editor") { model.editor != null && text(activity.getString(R.string.title)) != null }
        return model.editor!!.draftState.value
    }

    /** Opens a new event in the editor (add button, then the quick sheet's full editor) and saves it as [title]. */
    private fun createThroughEditor(model: CalendarViewModel, title: String): AgendaItem {
        val before = model.agendaItems.map { it.eventId }
        val draft = openNewEditor(model)
        enter(activity.getString(R.string.title), title)
        saveEditor(activity.getString(2131820976))
        waitFor("the saved event") { model.editor == null && model.agendaItems.any { it.eventId !in before } }
        return model.agendaItems.single { it.eventId !in before }.also { assertEquals(draft.start, it.start) }
    }

    @Test
    fun job31CreateAnEventInTheEditorAndAnEmptyTitleSavesAsNoTitle() {
        val model = signedIn("erin")
        val item = createThroughEditor(model, "Board meeting")
        assertEquals("Board meeting", item.title)
        assertEquals(model.calendars.single().id, item.calendarId)
        assertEquals(1, runBlocking { model.api.events(item.calendarId) }.size)
        // The per-day lists are rebuilt off the main thread after agendaItems.
        waitFor("the event on its day") { item in model.itemsOn(item.start.atZone(ZoneId.systemDefault()).toLocalDate()) }
        // An empty title is saved, and the item stands as "(No title)".
        assertEquals(AgendaItem.NO_TITLE, createThroughEditor(model, "").title)
    }

    @Test
    fun job34EditOneOccurrenceThenAllThroughTheScopeDialog() {
        val model = signedIn("finn")
        val day = LocalDate.now().plusDays(1)
        save(model, EventDraft(at(10, day), at(11, day), model.calendars.single().id, title = "Gym", repeats = EventDraft.Repeat.WEEKLY, alarms = emptyList()))
        val second = day.plusWeeks(1)
        editFromDetails(model, model.itemsOn(second).single(), "Gym (moved)")
        click(activity.getString(R.string.scope_this), last = true)
        waitFor("this occurrence") { model.editor == null && model.itemsOn(second).singleOrNull()?.title == "Gym (moved)" }
        assertEquals(listOf("Gym"), model.itemsOn(day.plusWeeks(2)).map { it.title })
        editFromDetails(model, model.itemsOn(day).single(), "Swim")
        click(activity.getString(R.string.scope_all), last = true)
        waitFor("every occurrence") { model.editor == null && model.itemsOn(day.plusWeeks(2)).singleOrNull()?.title == "Swim" }
        assertEquals(listOf("Swim"), model.itemsOn(day).map { it.title })
    }

    @Test
    fun job37AnswerAnInvitationFromTheDetails() {
        val guest = signedIn("gus")
        val host = startModel(CalendarViewModel(activity.application, 1, null))
        waitFor("the host's start") { host.authState != AccountState.STARTING }
        signIn(host, register("hal", host))
        val day = LocalDate.now().plusDays(1)
        save(host, EventDraft(at(12, day), at(13, day), host.calendars.single().id, title = "Lunch", guests = listOf(EventData.Attendee(guest.address))), notify = true)
        // The guest's copy of the invitation, as the mail app hands it over.
        val copy = host.calendarsById.getValue(host.itemsOn(day).single().eventId).second.json
        var received = false
        guest.viewModelScope.launch { saveEventDraft(guest, copy, guest.calendars.single().id); received = true }
        waitFor("the guest's copy") { received && guest.itemsOn(day).isNotEmpty() }
        guest.openItem(guest.itemsOn(day).single())
        waitFor("the answers") { text(activity.getString(R.string.action_accept)) != null }
        click(activity.getString(R.string.action_accept))
        waitFor("the answer") { guest.itemsOn(day).singleOrNull()?.answer == "accepted" }
        val reply = StubServer.mails().last { host.address in (it["to"] as List<*>) }
        assertEquals("Accepted: Lunch", (reply["body"] as Map<*, *>)["subject"])
    }

    @Test
    fun anAwayEventEditedIntoAnEventIsNoLongerAway() {
        val model = signedIn("otto")
        val day = LocalDate.now().plusDays(1)
        save(model, EventDraft(at(9, day), at(17, day), model.calendars.single().id, title = "Off", isAway = true, alarms = emptyList()))
        val item = model.itemsOn(day).single()
        model.openItem(item)
        click(activity.getString(R.string.action_edit))
        waitFor("the editor") { model.editor != null && text(activity.getString(R.string.title)) != null }
        val draft = model.editor!!.draftState
        assertTrue(draft.value.isAway)
        draft.value = draft.value.copy(isAway = false)
        saveEditor(activity.getString(2131820751))
        click(activity.getString(R.string.action_save), last = true)
        waitFor("the saved event") { model.editor == null && model.calendarsById[item.eventId]?.let { it.second.data.outOfOffice == null } == true }
    }

    @Test
    fun job38DeleteAnEventFromTheDetails() {
        val model = signedIn("hope")
        val day = LocalDate.now().plusDays(1)
        val calendar = model.calendars.single().id
        save(model, EventDraft(at(9, day), at(10, day), calendar, title = "Dentist", alarms = emptyList()))
        model.openItem(model.itemsOn(day).single())
        waitFor("the details") { text(activity.getString(R.string.delete_event)) != null }
        // One close button: the details' own header holds it.
        assertEquals(1, nodes().count { matches(it, activity.getString(R.string.action_close)) })
        click(activity.getString(R.string.delete_event))
        waitFor("the confirmation") { text(activity.getString(R.string.delete_event_title)) != null }
        click(activity.getString(R.string.delete_event), last = true)
        waitFor("the deletion") { model.itemsOn(day).isEmpty() && model.openJob?.isActive != true }
        assertEquals(listOf(true), runBlocking { model.api.events(calendar) }.map { it.deleted })
    }

    @Test
    fun job36AGuestAddedInTheEditorIsInvited() {
        val guest = register("kim", activity.getViewModel())
        val model = signedIn("jay")
        openNewEditor(model)
        enter(activity.getString(R.string.title), "Lunch")
        click(activity.getString(R.string.agenda_attendees_label))
        waitFor("the guest picker") { text(activity.getString(R.string.attendees_add)) != null }
        enter(activity.getString(R.string.attendees_add), guest)
        saveEditor(activity.getString(R.string.attendees_title))
        waitFor("the editor") { text(activity.getString(R.string.title)) != null }
        assertEquals(listOf(guest), model.editor!!.draftState.value.guests.map { it.email })
        saveEditor(activity.getString(2131820976))
        waitFor("the question") { text(activity.getString(R.string.action_yes)) != null }
        click(activity.getString(R.string.action_yes), last = true)
        waitFor("the saved event") { model.editor == null && model.agendaItems.any { it.title == "Lunch" } && model.openJob?.isActive != true }
        var status: Map<String, String>? = null
        model.viewModelScope.launch { status = loadInvitationStatus(model, model.agendaItems.single()) }
        waitFor("the guest list") { status != null }
        assertEquals(mapOf(guest to "needs-action"), status)
    }

    @Test
    fun job35AReminderAddedInTheEditorReachesTheServer() {
        val model = signedIn("lea")
        val draft = openNewEditor(model)
        enter(activity.getString(R.string.title), "Call")
        click(activity.getString(if (draft.alarms.isEmpty()) 2131820738 else 2131820739))
        val alarms = model.editor!!.draftState.value.alarms
        saveEditor(activity.getString(2131820976))
        // A trigger already past when the event is saved is not sent.
        val expected = alarms.map { draft.start.minusSeconds(it * 60L) }.filter { it.isAfter(Instant.now()) }.toSet()
        waitFor("the triggers", { StubServer.reminders(model.address) }) { model.editor == null && StubServer.reminders(model.address).size == expected.size }
        assertEquals(expected, StubServer.reminders(model.address).map { Instant.parse(it["fire_at"] as String) }.toSet())
    }
}
