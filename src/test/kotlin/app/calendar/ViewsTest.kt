package app.calendar

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.viewModelScope
import app.calendar.sync.AccountState
import app.calendar.sync.CreateAccountJob
import app.calendar.sync.DisplayMode
import app.calendar.sync.EventDraftHolder
import app.calendar.sync.EventScope
import app.calendar.sync.SignupRequest
import app.calendar.sync.commitEvent
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import me.galvoza.calendar.MainActivity
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.core.Signup
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer

/**
 * The main screen's calendar views, started as the app starts, on an account of the server
 * stand-in. The graphics mode gives it its own Robolectric sandbox: AndroidViewModelFactory's
 * singleton keeps the Application of the first activity made in a sandbox, and MainActivityTest
 * reads the settings of its own.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewsTest {
    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty("galvoza.api", server.baseUrl())
            StubServer.captchaRequired = false
            StubServer.powRequired = false
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("galvoza.api")
        }
    }

    private fun waitFor(what: String, state: () -> Any? = { null }, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what: ${state()}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The unmerged semantics nodes of every Compose view under [view], laid out first. */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> {
            view.measureAndLayoutForTest()
            all(view.semanticsOwner.unmergedRootSemanticsNode)
        }
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun texts(nodes: List<SemanticsNode>): List<String> =
        nodes.flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }

    private fun texts(view: View): List<String> = texts(nodes(view))

    @Test
    fun aSavedEventShowsInTheDayAndMonthViewsAndBackGoesUp() {
        standin.AndroidKeyStore.install()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val viewModel = activity.getViewModel()
        waitFor("the stored session") { viewModel.authState != AccountState.STARTING }
        val form = Signup.Form(name = "Fay", username = "fay", password = "correct horse battery")
        val account = CreateAccountJob(form.email, form.password).createAccount()
        runBlocking {
            SignupRequest(viewModel, form, CompletableDeferred(account), "device", null).submit(StubServer.issueCaptchaToken(), null, null)
        }
        viewModel.viewModelScope.launch { viewModel.signIn(form.email, form.password) }
        waitFor("the calendars", { "${viewModel.authState} ${viewModel.errorMessage}" }) {
            viewModel.authState == AccountState.READY && viewModel.calendars.isNotEmpty() && viewModel.openJob?.isActive == false
        }
        val root = activity.window.decorView
        // The main phase shows the day view's time grid.
        waitFor("the calendar", { texts(root) }) { "All day" in texts(root) }

        val today = LocalDate.now()
        val start = today.atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant()
        val draft = EventDraft(start, start.plusSeconds(3600), viewModel.calendars.first().id, title = "Dentist")
        var saved: Boolean? = null
        viewModel.viewModelScope.launch { saved = commitEvent(viewModel, EventDraftHolder(draft, null, true), EventScope.ALL, false) }
        waitFor("the save") { saved != null }
        assertEquals(true, saved)
        assertEquals(DisplayMode.DAY, viewModel.viewMode)
        waitFor("the event in the day view", { texts(root) }) { "Dentist" in texts(root) }

        // The month as the year view opens it.
        viewModel.setViewMode(DisplayMode.MONTH, listOf(DisplayMode.YEAR))
        // The title stands in today's cell, under its day number.
        waitFor("the title in its month cell", { texts(root) }) {
            nodes(root).any { texts(listOf(it)) == listOf("Dentist") && texts(all(it.parent!!)) == listOf(today.dayOfMonth.toString(), "Dentist") }
        }

        // Back returns to the year view, and from there leaves the app.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(DisplayMode.YEAR, viewModel.viewMode)
        waitFor("the year view") { "Dentist" !in texts(root) }
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        // Nothing of the screen may stay scheduled on the main thread for the next test class.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
