package app.calendar.ui3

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
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.CreateAccountJob
import app.calendar.sync.SettingsPhase
import app.calendar.sync.SignupRequest
import java.time.Duration
import java.time.ZoneId
import kotlinx.coroutines.CompletableDeferred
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
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the sign-in form") { text("Forgot password?") != null }
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what: ${texts()}" }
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
        nodes().last { matches(it, label) && SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Clicks the first thing that shows [label] (or the element around it that takes clicks). */
    private fun click(label: String) {
        val target = nodes().filter { matches(it, label) }.firstNotNullOfOrNull { start ->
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

    /** An account registered on the server and signed in through the sign-in form. */
    private fun signedIn(username: String): CalendarViewModel {
        val form = Signup.Form(name = "Test", username = username, password = PASSWORD)
        val account = CreateAccountJob(form.email, PASSWORD).createAccount()
        runBlocking {
            SignupRequest(activity.getViewModel(), form, CompletableDeferred(account), "device", null)
                .submit(StubServer.issueCaptchaToken(), null, null)
        }
        listOf(form.email, PASSWORD).forEachIndexed { i, v ->
            nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }[i].config[SemanticsActions.SetText].action!!(AnnotatedString(v))
            shadowOf(Looper.getMainLooper()).idle()
        }
        click("Sign in")
        val model = activity.getViewModel()
        waitFor("the calendars") { SettingsPhase.of(model) == SettingsPhase.READY && model.calendars.isNotEmpty() }
        return model
    }

    /** Opens a new event in the editor (add button, then the quick sheet's full editor) and saves it as [title]. */
    private fun createThroughEditor(model: CalendarViewModel, title: String): AgendaItem {
        val newEvent = activity.getString(2131820976)
        click(newEvent)
        waitFor("the quick sheet") { text(activity.getString(2131821001)) != null }
        click(activity.getString(2131821001))
        waitFor("the editor") { model.editor != null && text(activity.getString(R.string.title)) != null }
        val before = model.agendaItems.map { it.eventId }
        val draft = model.editor!!.draftState.value
        type(activity.getString(R.string.title), title)
        saveEditor(newEvent)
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
}
