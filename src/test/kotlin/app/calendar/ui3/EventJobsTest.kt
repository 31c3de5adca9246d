package app.calendar.ui3

import org.junit.After
import org.robolectric.android.controller.ActivityController
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventDraftHolder
import app.calendar.sync.EventScope
import app.calendar.sync.commitEvent
import app.calendar.sync.loadInvitationStatus
import app.calendar.sync.AccountState
import app.calendar.sync.CreateAccountJob
import app.calendar.sync.SignOutJob
import app.calendar.sync.saveEventDraft
import app.calendar.sync.SettingsPhase
import app.calendar.sync.SignupRequest
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import me.galvoza.calendar.core.EventData
import me.galvoza.calendar.core.EventDraft
import kotlinx.coroutines.runBlocking
import me.galvoza.calendar.MainActivity
import me.galvoza.calendar.R
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.Signup
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The event jobs of issue 8 (31, 34-38), worked through MainActivity's screen and the event editor. */
@RunWith(RobolectricTestRunner::class)
class EventJobsTest {
    companion object {
        private const val PASSWORD = "Correct1horse"
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty("galvoza.api", server.baseUrl())
            forgetApplication()
        }

        /** AndroidViewModelFactory keeps the first Application it is given for the whole sandbox. */
        private fun forgetApplication() {
            ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
                .apply { isAccessible = true }.set(null, null)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("galvoza.api")
            forgetApplication()
        }
    }

    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        standin.AndroidKeyStore.install()
        StubServer.captchaRequired = false
        StubServer.powRequired = false
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        waitFor("the sign-in form") { text("Forgot password?") != null }
    }

    private lateinit var controller: ActivityController<MainActivity>

    /** Closes the test's screen, so it does not outlive the test. */
    @After
    fun closeActivity() {
        runCatching { controller.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(what: String, state: () -> Any? = { texts() }, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what: ${state()}" }
            // Moves the looper's clock on, so frames and the sheets' animations run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun roots(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> listOf(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    /** The nodes of every window: the activity's and the sheets' and dialogs' own. */
    private fun nodes(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        return views.filterIsInstance<View>().flatMap { roots(it) }.flatMap { all(it) }
    }

    private fun texts() = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    private fun matches(n: SemanticsNode, value: String) =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == value } ||
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it == value }

    private fun text(value: String) = nodes().lastOrNull { matches(it, value) }

    /** Types [value] into the field described as [label]. */
    private fun type(label: String, value: String) {
        nodes().last { SemanticsActions.SetText in it.config && all(it).any { n -> matches(n, label) } }.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Clicks the first thing that shows [label] (or the element around it that takes clicks). */
    private fun click(label: String, last: Boolean = false) {
        val target = nodes().filter { matches(it, label) }.let { if (last) it.reversed() else it }.firstNotNullOfOrNull { start ->
            generateSequence(start) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }
        } ?: error("nothing to click with \"$label\" in ${texts()}")
        target.config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The editor's save button: the first button after its title in the top bar. */
    private fun saveEditor(title: String) {
        val all = nodes()
        val at = all.indexOfLast { matches(it, title) }
        all.drop(at).first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()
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
        type(activity.getString(R.string.title), title)
        saveEditor(activity.getString(2131820751))
    }

    /** An account registered on the server (as a sign-up does); its address. */
    private fun register(username: String): String {
        val form = Signup.Form(name = "Test", username = username, password = PASSWORD)
        val account = CreateAccountJob(form.email, PASSWORD).createAccount()
        runBlocking {
            SignupRequest(activity.getViewModel(), form, CompletableDeferred(account), "device", null)
                .submit(StubServer.issueCaptchaToken(), null, null)
        }
        return form.email
    }

    /** An account registered on the server and signed in through the sign-in form. */
    private fun signedIn(username: String): CalendarViewModel {
        listOf(register(username), PASSWORD).forEachIndexed { i, v ->
            nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }[i].config[SemanticsActions.SetText].action!!(AnnotatedString(v))
            shadowOf(Looper.getMainLooper()).idle()
        }
        click("Sign in")
        val model = activity.getViewModel()
        waitFor("the calendars") { SettingsPhase.of(model) == SettingsPhase.READY && model.calendars.isNotEmpty() }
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
        type(activity.getString(R.string.title), title)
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
        assertTrue(item in model.itemsOn(item.start.atZone(ZoneId.systemDefault()).toLocalDate()))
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
        val host = CalendarViewModel(activity.application, 1, null)
        host.refreshJob = host.viewModelScope.launch(block = SignOutJob(host))
        waitFor("the host's start") { host.authState != AccountState.STARTING }
        val form = Signup.Form(name = "Hal", username = "hal", password = PASSWORD)
        val account = CreateAccountJob(form.email, PASSWORD).createAccount()
        runBlocking { SignupRequest(host, form, CompletableDeferred(account), "device", null).submit(StubServer.issueCaptchaToken(), null, null) }
        host.viewModelScope.launch { host.signIn(form.email, PASSWORD) }
        waitFor("the host's calendars") { host.authState == AccountState.READY && host.calendars.isNotEmpty() && host.openJob?.isActive == false }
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
    fun job38DeleteAnEventFromTheDetails() {
        val model = signedIn("hope")
        val day = LocalDate.now().plusDays(1)
        val calendar = model.calendars.single().id
        save(model, EventDraft(at(9, day), at(10, day), calendar, title = "Dentist", alarms = emptyList()))
        model.openItem(model.itemsOn(day).single())
        waitFor("the details") { text(activity.getString(R.string.delete_event)) != null }
        click(activity.getString(R.string.delete_event))
        waitFor("the confirmation") { text(activity.getString(R.string.delete_event_title)) != null }
        click(activity.getString(R.string.delete_event), last = true)
        waitFor("the deletion") { model.itemsOn(day).isEmpty() && model.openJob?.isActive != true }
        assertEquals(listOf(true), runBlocking { model.api.events(calendar) }.map { it.deleted })
    }

    @Test
    fun job36AGuestAddedInTheEditorIsInvited() {
        val guest = register("kim")
        val model = signedIn("jay")
        openNewEditor(model)
        type(activity.getString(R.string.title), "Lunch")
        click(activity.getString(R.string.agenda_attendees_label))
        waitFor("the guest picker") { text(activity.getString(R.string.attendees_add)) != null }
        type(activity.getString(R.string.attendees_add), guest)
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
        type(activity.getString(R.string.title), "Call")
        click(activity.getString(if (draft.alarms.isEmpty()) 2131820738 else 2131820739))
        val alarms = model.editor!!.draftState.value.alarms
        saveEditor(activity.getString(2131820976))
        // A trigger already past when the event is saved is not sent.
        val expected = alarms.map { draft.start.minusSeconds(it * 60L) }.filter { it.isAfter(Instant.now()) }.toSet()
        waitFor("the triggers", { StubServer.reminders(model.address) }) { model.editor == null && StubServer.reminders(model.address).size == expected.size }
        assertEquals(expected, StubServer.reminders(model.address).map { Instant.parse(it["fire_at"] as String) }.toSet())
    }
}
