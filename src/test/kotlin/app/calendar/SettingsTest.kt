package app.calendar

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
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import app.calendar.sync.AccountState
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.CreateAccountJob
import app.calendar.sync.Settings
import app.calendar.sync.SignupRequest
import java.util.TimeZone
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import me.galvoza.calendar.MainActivity
import me.galvoza.calendar.core.Signup
import me.galvoza.calendar.data.AppSettings
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The settings sheet and its pages, opened in MainActivity and worked by taps against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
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
            forgetApplication()
        }

        /** AndroidViewModelFactory keeps the first Application it is given for the whole sandbox; each test has its own. */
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

    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() {
        forgetApplication()
        standin.AndroidKeyStore.install()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
    }

    /** The activities a test started; each is closed after it, so no screen outlives its test. */
    private val started = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun restoreZone() {
        for (controller in started) runCatching { controller.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        TimeZone.setDefault(zone)
    }

    private fun waitFor(what: String, state: () -> Any? = { texts() }, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what: ${state()}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** MainActivity with its stored session restored (or none), and its view model. */
    private fun start(): CalendarViewModel {
        val viewModel = Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it }.get().getViewModel()
        waitFor("the stored session") { viewModel.authState != AccountState.STARTING }
        return viewModel
    }

    /** A new account, signed in through the app, with its settings sheet open. */
    private fun signedIn(username: String): CalendarViewModel {
        val viewModel = start()
        val form = Signup.Form(name = username.replaceFirstChar { it.uppercase() }, username = username, password = PASSWORD)
        val account = CreateAccountJob(form.email, PASSWORD).createAccount()
        runBlocking {
            SignupRequest(viewModel, form, CompletableDeferred(account), "device", null).submit(StubServer.issueCaptchaToken(), null, null)
        }
        viewModel.viewModelScope.launch { viewModel.signIn(form.email, PASSWORD) }
        waitFor("the calendars", { "${viewModel.authState} ${viewModel.errorMessage}" }) {
            viewModel.authState == AccountState.READY && viewModel.calendars.isNotEmpty() && viewModel.openJob?.isActive == false
        }
        // As the main screen's menu does.
        viewModel.updateSyncState(Settings.INSTANCE)
        waitFor("the settings") { text("Home time zone") != null }
        return viewModel
    }

    /** Every window's root, the top one (the bottom sheet's) first. */
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).reversed()
    }

    private fun roots(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> listOf(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun nodes() = windows().flatMap { roots(it) }.flatMap { all(it) }

    private fun texts() = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    private fun text(value: String) = nodes().firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == value } }

    /** Taps what shows [label] (or the element around it that takes taps). */
    private fun click(label: String) {
        waitFor("\"$label\"") { text(label) != null }
        val target = generateSequence(text(label)) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
        target.config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun type(value: String) {
        nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun save(viewModel: CalendarViewModel) {
        click("Save")
        waitFor("the save", { "${viewModel.errorMessage} ${viewModel.settingsDraft}" }) {
            !viewModel.dialogShown.value && viewModel.settingsDraft?.changedCount() == 0
        }
        assertNull(viewModel.errorMessage)
    }

    // Jobs 48-53: home zone and clock, two extra zones (a third refused), work hours, default
    // alerts, the local settings; the sealed ones read back by the next start.
    @Test
    fun settingsAreSavedAndReadBackOnTheNextStart() {
        val viewModel = signedIn("ida")
        click("Home time zone")
        click(nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.first { it.text.startsWith("Time zone:") }.text)
        type("tokyo")
        click("Asia/Tokyo")
        while (text("24h") == null) click("Clock")
        click("Settings")
        click("Extra time zones")
        for ((typed, id) in listOf("paris" to "Europe/Paris", "new york" to "America/New_York")) {
            click("Add")
            type(typed)
            click(id)
        }
        assertNull("a third zone is refused", text("Add"))
        click("Settings")
        click("Work hours")
        click("Work hours")
        click("Settings")
        click("Default alerts")
        click("30 min")
        click("Settings")
        click("Show events in widgets")
        click("App lock")
        save(viewModel)

        val session = runBlocking { viewModel.api.session() }!!
        assertEquals("Asia/Tokyo" to "24h", session.zone to session.clock)
        assertEquals("Asia/Tokyo", TimeZone.getDefault().id)
        val local = AppSettings(ApplicationProvider.getApplicationContext(), viewModel.accountId)
        // Widgets show events until turned off.
        assertEquals(listOf(false, true), listOf(local.isWidgets, local.isLock))
        assertTrue(30 in local.getAlerts(false))

        TimeZone.setDefault(zone)
        val next = start()
        waitFor("the sealed settings", { next.agendaSettings }) { next.authState == AccountState.READY && next.agendaSettings.zones.isNotEmpty() }
        assertEquals(listOf("Europe/Paris", "America/New_York"), next.agendaSettings.zones.map { it.zone })
        assertEquals(true, next.agendaSettings.hours?.isOn)
        assertEquals("Asia/Tokyo", TimeZone.getDefault().id)
    }

    // Jobs 25, 27, 28, 29: a holiday calendar added, hidden, moved first, deleted.
    @Test
    fun calendarsAreAddedHiddenReorderedAndDeleted() {
        val viewModel = signedIn("jon")
        val personal = viewModel.calendars.single()
        click("Holidays")
        click("France")
        click("OK")
        waitFor("the holiday calendar", { viewModel.errorMessage }) { viewModel.calendars.any { it.link?.holidays != null } }
        val holidays = viewModel.calendars.single { it.link?.holidays != null }

        click("Calendars")
        click(personal.name)
        assertEquals(setOf(personal.id), AppSettings(ApplicationProvider.getApplicationContext(), viewModel.accountId).hiddenNames)
        assertTrue(viewModel.visibleItems().none { it.calendarId == personal.id })
        click(personal.name)
        assertEquals(emptySet<String>(), viewModel.hiddenCalendars)

        click("↓ ${personal.name}")
        save(viewModel)
        val order = runBlocking { viewModel.api.settings() }["settings"] as Map<*, *>
        assertEquals(listOf(holidays.id, personal.id), order["calendar_order"])

        click("Delete calendar")
        click("Delete")
        waitFor("the deletion", { viewModel.errorMessage }) { viewModel.calendars.none { it.id == holidays.id } }
        assertEquals(listOf(personal.id), runBlocking { viewModel.api.calendars().calendars.map { it.id } })
    }

    // Job 26: the updates calendar added, its notices turned on, and removed.
    @Test
    fun theUpdatesCalendarIsAddedWithItsNoticesAndRemoved() {
        val viewModel = signedIn("kim")
        click("Updates")
        waitFor("the updates calendar", { viewModel.errorMessage }) {
            viewModel.calendars.any { it.link?.updates == true } && viewModel.openJob?.isActive == false
        }
        click("Notifications")
        waitFor("the notices on") { viewModel.updates?.notify == true }
        click("Updates")
        waitFor("the updates calendar gone", { viewModel.errorMessage }) { viewModel.calendars.none { it.link?.updates == true } }
        assertEquals(1, runBlocking { viewModel.api.calendars().calendars.size })
    }
}
