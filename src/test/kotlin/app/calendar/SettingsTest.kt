package app.calendar

import android.app.UiModeManager
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import app.calendar.EventDateFormatter
import app.calendar.sync.AccountState
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EditCalendar
import app.calendar.sync.Settings
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import me.galvoza.calendar.data.AppSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer
import testing.AppScreen
import testing.forgetApplication
import testing.idle
import testing.semantics
import testing.textsOf
import testing.windows

/** The settings sheet and its pages, opened in MainActivity and worked by taps against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppScreen() {
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() {
        forgetApplication()
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
    }

    @After
    fun restoreZone() {
        TimeZone.setDefault(zone)
    }

    /** MainActivity with its stored session restored (or none), and its view model. */
    private fun start() = startMain().get().getViewModel()

    /** A new account, signed in through the app, with its settings sheet open. */
    private fun signedIn(username: String): CalendarViewModel {
        val viewModel = start()
        signIn(viewModel, register(username, viewModel))
        // As the main screen's menu does.
        viewModel.updateSyncState(Settings.INSTANCE)
        waitFor("the settings") { text("Home time zone") != null }
        return viewModel
    }

    /** Every window's nodes, the top one's (the bottom sheet's) first. */
    override fun nodes() = windows().reversed().flatMap { semantics(it) }

    override fun matches(n: SemanticsNode, value: String) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == value }

    /** How far the main looper's clock moves on while waiting: the feed check waits between its polls. */
    private var clock = Duration.ZERO
    override val step: Duration get() = clock

    /** The texts of the row that shows [label] (a choice's label and its value). */
    private fun row(label: String) = textsOf(nodes().first { matches(it, label) }.parent!!.children)

    /** A finger's tap on the middle of what shows [label], which must lie on the screen. */
    private fun tap(label: String) {
        val (window, node) = windows().reversed().firstNotNullOf { w -> semantics(w, layout = true).firstOrNull { matches(it, label) }?.let { w to it } }
        val bounds = node.boundsInWindow
        assertTrue("\"$label\" at $bounds in ${window.width}", bounds.width > 0 && bounds.left >= 0 && bounds.right <= window.width)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            window.dispatchTouchEvent(MotionEvent.obtain(time, time, action, bounds.center.x, bounds.center.y, 0))
        }
        idle()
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
        // The theme steps from the system's to light, then dark; the app's night mode follows.
        click("Theme")
        click("Theme")
        val modes = shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(UiModeManager::class.java))
        waitFor("the dark night mode", { modes.applicationNightMode }) { modes.applicationNightMode == UiModeManager.MODE_NIGHT_YES }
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
        // Work hours turned on with the home zone keep that zone, not the device's.
        assertEquals("Asia/Tokyo", next.agendaSettings.hours?.zone)
        assertEquals("Asia/Tokyo", TimeZone.getDefault().id)
    }

    // Jobs 25, 27, 28, 29: a holiday calendar added, hidden, moved first, deleted.
    @Test
    fun calendarsAreAddedHiddenReorderedAndDeleted() {
        val viewModel = signedIn("jon")
        val personal = viewModel.calendars.single()
        click("Calendars")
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

    // Jobs 50, 52: the choices read as the app shows them elsewhere; new work hours are in the home zone.
    @Test
    fun settingsRowsShowNamesAndTimes() {
        val viewModel = signedIn("lou")
        assertEquals(listOf("Default calendar", viewModel.calendars.single().name), row("Default calendar"))
        assertEquals(listOf("Event length", "1 h"), row("Event length"))
        click("Theme")
        click("Theme")
        assertEquals(listOf("Theme", "Dark"), row("Theme"))
        click("Opens in")
        assertEquals(listOf("Opens in", "Day"), row("Opens in"))
        click("Week starts on")
        assertEquals(listOf("Week starts on", "Monday"), row("Week starts on"))
        click("Home time zone")
        click(textsOf(nodes()).first { it.startsWith("Time zone:") })
        type("tokyo")
        click("Asia/Tokyo")
        click("Settings")
        click("Work hours")
        click("Work hours")
        val time = { hour: Int -> EventDateFormatter(app).formatLocalTime(LocalTime.of(hour, 0)) }
        assertEquals(listOf("Monday", "${time(9)} – ${time(17)}"), row("Monday"))
        assertTrue(texts().toString(), text("Using Tokyo") != null)
    }

    // Job 19: a calendar made from the "add a calendar" group of the Calendars page, on the server and in the drawer.
    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    fun aNewCalendarIsMadeFromTheCalendarsPage() {
        val viewModel = signedIn("mia")
        click("Calendars")
        click("New calendar")
        type("Work")
        click("Create")
        waitFor("the new calendar", { viewModel.errorMessage }) { viewModel.calendars.any { it.name == "Work" } && text("Home time zone") != null }
        assertEquals(viewModel.calendars.map { it.id }.toSet(), runBlocking { viewModel.api.calendars().calendars.map { it.id }.toSet() })
        assertEquals(2, viewModel.calendars.size)
        viewModel.updateSyncState(null)
        val menu = nodes().first { "Menu" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        generateSequence(menu) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        waitFor("the drawer's calendars") { viewModel.drawerOpen && text("Work") != null }
    }

    // Job 24: a feed's address subscribed from the same group; the feed is served on this machine by the stand-in.
    @Test
    fun aFeedIsSubscribedFromTheCalendarsPage() {
        val viewModel = signedIn("ned")
        val day = LocalDate.now().plusDays(1).toString().replace("-", "")
        StubServer.putFeed("club", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\nX-WR-CALNAME:Club\r\nBEGIN:VEVENT\r\nUID:match@feed\r\n" +
            "DTSTAMP:${day}T000000Z\r\nDTSTART:${day}T180000Z\r\nDTEND:${day}T200000Z\r\nSUMMARY:Match\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n")
        click("Calendars")
        click("Subscribe to a link")
        type("webcal://127.0.0.1/feeds/club")
        clock = Duration.ofMillis(250)
        click("OK")
        waitFor("the feed's calendar", { viewModel.errorMessage }) { viewModel.calendars.any { it.name == "Club" } && text("Home time zone") != null }
        val club = viewModel.calendars.single { it.name == "Club" }
        assertEquals(listOf("Match"), viewModel.agendaItems.filter { it.calendarId == club.id }.map { it.title })
        assertEquals(2, runBlocking { viewModel.api.calendars().calendars.size })
    }

    // Jobs 19-22: each calendar's "Edit calendar" shows and takes a tap on a phone's width, and opens the editor.
    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun editCalendarTakesATapAt360dp() {
        val viewModel = signedIn("oli")
        val personal = viewModel.calendars.single()
        click("Calendars")
        tap("Edit calendar: ${personal.name}")
        assertEquals(EditCalendar(personal.id), viewModel.syncState)
        waitFor("the editor") { text("Edit calendar") != null }
    }
}
