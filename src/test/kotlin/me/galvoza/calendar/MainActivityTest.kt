package me.galvoza.calendar

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import app.calendar.sync.AccountState
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.CreateAccountJob
import app.calendar.sync.DisplayMode
import app.calendar.sync.ImportSource
import app.calendar.sync.Quick
import app.calendar.sync.Search2
import app.calendar.sync.Settings
import app.calendar.sync.SettingsPhase
import app.calendar.sync.SignupRequest
import app.calendar.sync.SyncingFlagTask
import java.time.LocalDate
import java.util.TimeZone
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import me.galvoza.calendar.core.Signup
import me.galvoza.calendar.data.AppSettings
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import stubs.server.StubServer

/** MainActivity's start against the server stand-in: the phase shown, the intents it handles, the home zone. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        private const val PASSWORD = "correct horse battery"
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

    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() {
        standin.AndroidKeyStore.install()
    }

    @After
    fun restoreZone() {
        TimeZone.setDefault(zone)
    }

    /** Runs the main looper until [done] holds; the view models work there and on IO. */
    private fun waitFor(what: String, state: () -> Any? = { null }, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what: ${state()}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun start(intent: Intent? = null): ActivityController<MainActivity> {
        val controller = if (intent == null) {
            Robolectric.buildActivity(MainActivity::class.java)
        } else {
            Robolectric.buildActivity(MainActivity::class.java, intent)
        }
        controller.setup()
        waitFor("the stored session") { controller.get().getViewModel().authState != AccountState.STARTING }
        return controller
    }

    private fun texts(view: View): List<String> = when (view) {
        is ViewRootForTest -> collect(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun collect(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { collect(it) }

    /** An account registered on the server and signed in through the app's own code. */
    private fun signIn(viewModel: CalendarViewModel, username: String) {
        val form = Signup.Form(name = username.replaceFirstChar { it.uppercase() }, username = username, password = PASSWORD)
        val account = CreateAccountJob(form.email, PASSWORD).createAccount()
        runBlocking {
            SignupRequest(viewModel, form, CompletableDeferred(account), "device", null).submit(StubServer.issueCaptchaToken(), null, null)
        }
        viewModel.viewModelScope.launch { viewModel.signIn(form.email, PASSWORD) }
        waitFor("the calendars of ${form.email}", { "${viewModel.authState} ${viewModel.errorMessage}" }) {
            viewModel.authState == AccountState.READY && viewModel.calendars.isNotEmpty() && viewModel.openJob?.isActive == false
        }
    }

    @Test
    fun aFreshStartShowsTheSignInScreen() {
        val activity = start().get()
        waitFor("the sign-in form") { "Forgot password?" in texts(activity.window.decorView) }
        assertEquals(SettingsPhase.SIGNED_OUT, SettingsPhase.of(activity.getViewModel()))
        assertTrue(texts(activity.window.decorView).contains("Sign in"))
    }

    @Test
    fun aSignedInAccountStartsOnTheMainScreenWithItsCalendar() {
        signIn(start().get().getViewModel(), "bea")
        val activity = start().get()
        val viewModel = activity.getViewModel()
        waitFor("the main screen", { "${SettingsPhase.of(viewModel)} ${texts(activity.window.decorView)}" }) { SettingsPhase.of(viewModel) == SettingsPhase.READY && "All day" in texts(activity.window.decorView) }
        // The restored account loads its calendars: the one made at its first sign-in.
        waitFor("the calendars", { viewModel.calendars }) { viewModel.calendars.map { it.name } == listOf("Personal") }
    }

    @Test
    fun linksSharesAndFilesReachTheirScreens() {
        signIn(start().get().getViewModel(), "ann")
        // A new start restores the account; every route then runs on the ready account.
        val insert = Intent(Intent.ACTION_INSERT)
            .putExtra("title", " Dentist ")
            .putExtra("eventLocation", "Main St")
            .putExtra("description", "Checkup")
            .putExtra("beginTime", 1_900_000_000_000L)
            .putExtra("endTime", 1_900_003_600_000L)
        val controller = start(insert)
        val viewModel = controller.get().getViewModel()
        waitFor("the inserted draft") { viewModel.editor != null }
        val draft = viewModel.editor!!.draftState.value
        assertEquals(listOf("Dentist", "Main St", "Checkup"), listOf(draft.title, draft.location, draft.notes))
        assertEquals(3_600_000L, draft.end.toEpochMilli() - draft.start.toEpochMilli())
        viewModel.editor = null

        fun open(intent: Intent) {
            viewModel.updateSyncState(null)
            controller.newIntent(intent)
            shadowOf(Looper.getMainLooper()).idle()
        }
        for (action in listOf(Intent.ACTION_SEND, Intent.ACTION_PROCESS_TEXT)) {
            val key = if (action == Intent.ACTION_SEND) Intent.EXTRA_TEXT else Intent.EXTRA_PROCESS_TEXT
            open(Intent(action).setType("text/plain").putExtra(key, "Lunch\nwith team"))
            waitFor("quick add from $action") { viewModel.syncState is Quick }
            assertEquals("Lunch with team", viewModel.quickAddText)
        }
        open(Intent(Intent.ACTION_VIEW, Uri.parse("eventapp://new")))
        waitFor("quick add") { viewModel.syncState is Quick }
        assertEquals("", viewModel.quickAddText)
        open(Intent(Intent.ACTION_VIEW, Uri.parse("eventapp://search")))
        assertEquals(Search2.INSTANCE, viewModel.syncState)
        open(Intent(Intent.ACTION_VIEW, Uri.parse("eventapp://day/2027-03-04")))
        assertEquals(DisplayMode.DAY, viewModel.viewMode)
        assertEquals(LocalDate.of(2027, 3, 4), viewModel.selectedDate)
        open(Intent(Intent.ACTION_VIEW, Uri.parse("eventapp://today")))
        assertEquals(LocalDate.now(), viewModel.selectedDate)
        val file = Uri.parse("content://downloads/invite.ics")
        open(Intent(Intent.ACTION_VIEW).setDataAndType(file, "text/calendar"))
        assertEquals(ImportSource(file), viewModel.syncState)
    }

    @Test
    fun theHomeZoneSetInTheSettingsIsTheDefaultZoneOnStart() {
        val viewModel = start().get().getViewModel()
        signIn(viewModel, "cat")
        viewModel.updateSyncState(Settings.INSTANCE)
        val draft = viewModel.settingsDraft!!
        viewModel.editSettings(draft.copy(values = draft.values.copy(zone = "Pacific/Chatham")))
        // The settings sheet's save.
        viewModel.viewModelScope.launch { SyncingFlagTask(viewModel)() }
        waitFor("the saved zone") { AppSettings(ApplicationProvider.getApplicationContext()).homeZone == "Pacific/Chatham" }
        // As after a restart of the process: the device's zone until the app applies its own.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        start()
        assertEquals("Pacific/Chatham", TimeZone.getDefault().id)
    }
}
