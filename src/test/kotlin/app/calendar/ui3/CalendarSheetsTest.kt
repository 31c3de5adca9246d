package app.calendar.ui3

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import app.calendar.sync.AccountState
import app.calendar.sync.AccountsViewModel
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.CreateAccountJob
import app.calendar.sync.EventDraftHolder
import app.calendar.sync.EventScope
import app.calendar.sync.commitEvent
import app.calendar.sync.SignOutJob
import app.calendar.sync.SignupRequest
import app.theme.AppTheme
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.core.Signup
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
import stubs.server.StubServer

/** The calendar sheets driven through their composables against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class CalendarSheetsTest {
    companion object {
        private const val PASSWORD = "Secret123!"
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

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        standin.AndroidKeyStore.install()
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
    }

    private val activities = mutableListOf<org.robolectric.android.controller.ActivityController<ComponentActivity>>()

    private fun sheetHost(): ComponentActivity =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().also { activities += it }.get()

    private val viewModels = mutableListOf<androidx.lifecycle.ViewModel>()

    /**
     * Compose's main dispatcher and its frame clock outlive the test: the sheets are disposed, the
     * view models' work (which writes state and so asks for frames) is stopped and the last frames
     * run, so no frame is left pending for the next test's compositions.
     */
    @After
    fun closeSheets() {
        activities.forEach { it.pause().stop().destroy() }
        viewModels.forEach { it.viewModelScope.cancel() }
        WorkManager.getInstance(app).cancelAllWork()
        // Work already on other threads still ends on the main looper; it runs here, not after the reset.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50) }
    }

    private fun waitFor(what: String, state: () -> Any? = { null }, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what: ${state()}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** An account registered through the app's sign-up request and signed in, with its first calendar loaded. */
    private fun signedIn(username: String): CalendarViewModel {
        val form = Signup.Form(name = username.replaceFirstChar { it.uppercase() }, username = username, password = PASSWORD)
        val account = CreateAccountJob(form.email, PASSWORD).createAccount()
        runBlocking { SignupRequest(CalendarViewModel(app, 4, null).also { viewModels += it }, form, CompletableDeferred(account), "device", null).submit(StubServer.issueCaptchaToken(), null, null) }
        val accounts = AccountsViewModel(app)
        val model = accounts.activeModel
        viewModels += listOf(accounts, model)
        model.refreshJob = model.viewModelScope.launch(block = SignOutJob(model))
        // The restore of a stored session runs to its end first; its sign-out clean-up would undo the sign-in.
        waitFor("start") { model.refreshJob?.isCompleted == true }
        model.viewModelScope.launch { model.signIn(form.email, PASSWORD) }
        waitFor("calendars", { "${model.authState} ${model.errorMessage} ${model.calendars.size} ${model.openJob} ${model.isLoading}" }) {
            model.authState == AccountState.READY && model.calendars.isNotEmpty() && model.openJob?.isActive == false
        }
        return model
    }

    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> all(view.semanticsOwner.rootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(activity: ComponentActivity) =
        nodes(activity.window.decorView).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun ComponentActivity.click(label: String) {
        waitFor("an enabled $label") {
            nodes(window.decorView).any { node ->
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } &&
                    node.config.getOrNull(SemanticsProperties.Disabled) == null && node.config.getOrNull(SemanticsActions.OnClick) != null
            }
        }
        nodes(window.decorView).first { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } && node.config.getOrNull(SemanticsActions.OnClick) != null
        }.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun aCalendarMadeInTheSheetIsOnTheServer() {
        val model = signedIn("fay")
        var closed = false
        val activity = sheetHost()
        activity.setContent { AppTheme.ThemeContent(null, 0) { Column { CalendarSheet(model, null) { closed = true } } } }
        shadowOf(Looper.getMainLooper()).idle()
        nodes(activity.window.decorView).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("  Work "))
        activity.click("Create")
        waitFor("the sheet to close", { "${model.errorMessage} ${model.isLoading} ${model.calendars.map { it.name }} ${model.openJob}" }) { closed }
        val work = model.calendars.single { it.name == "Work" }
        assertEquals(model.calendars.map { it.id }.toSet(), runBlocking { model.api.calendars().calendars.map { it.id }.toSet() })
        assertEquals(2, model.calendars.size)
        assertEquals(calendarColors.first().first, work.color)
    }

    @Test
    fun anIcsFileIsImportedOnceFromAContentUri() {
        val model = signedIn("gus")
        val target = model.calendars.single()
        val day = LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE)
        val ics = listOf(
            "BEGIN:VCALENDAR", "VERSION:2.0", "PRODID:-//test//EN",
            "BEGIN:VEVENT", "UID:standup@test", "DTSTAMP:${day}T000000Z", "DTSTART:${day}T090000Z", "DTEND:${day}T091500Z",
            "RRULE:FREQ=WEEKLY", "SUMMARY:Standup", "END:VEVENT",
            "BEGIN:VEVENT", "UID:dentist@test", "DTSTAMP:${day}T000000Z", "DTSTART:${day}T140000Z", "DTEND:${day}T150000Z",
            "SUMMARY:Dentist", "END:VEVENT", "END:VCALENDAR",
        ).joinToString("\r\n")
        val uri = Uri.parse("content://downloads/team.ics")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ics.byteInputStream() }

        fun import() {
            val activity = sheetHost()
            activity.setContent { AppTheme.ThemeContent(null, 0) { Column { ImportIcsCalendar(model, uri) {} } } }
            activity.click("OK")
            // The count of handled events shows once the import is done.
            waitFor("the import", { model.errorMessage }) {
                nodes(activity.window.decorView).any { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.startsWith("2 ") } }
            }
            waitFor("the reload") { model.openJob?.isActive == false }
        }
        import()
        waitFor("the agenda") { model.agendaItems.map { it.title }.toSet() == setOf("Standup", "Dentist") }
        assertEquals(2, runBlocking { model.api.events(target.id) }.size)
        assertEquals(true, model.agendaItems.count { it.title == "Standup" } > 1)
        import()
        assertEquals(2, runBlocking { model.api.events(target.id) }.size)
    }

    @Test
    fun aFileThatIsNoCalendarShowsTheImportError() {
        val model = signedIn("ida")
        val uri = Uri.parse("content://downloads/notes.ics")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { "just some notes".byteInputStream() }
        val activity = sheetHost()
        activity.setContent { AppTheme.ThemeContent(null, 0) { Column { ImportIcsCalendar(model, uri) {} } } }
        waitFor("the error", { texts(activity) }) { "This isn't a calendar file." in texts(activity) }
        assertEquals(0, runBlocking { model.api.events(model.calendars.single().id) }.size)
    }

    @Test
    fun insightsListTodayWhenTwoEventsRunBackToBack() {
        val model = signedIn("hal")
        val calendar = model.calendars.single()
        val today = LocalDate.now()
        for ((title, hour) in listOf("Review" to 10, "Planning" to 11)) {
            val start = today.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant()
            val draft = EventDraft(start, start.plusSeconds(3600), calendar.id, title = title)
            var saved: Boolean? = null
            model.viewModelScope.launch { saved = commitEvent(model, EventDraftHolder(draft, null, true), EventScope.ALL, false) }
            waitFor("$title saved") { saved != null }
        }
        waitFor("the agenda") { model.agendaItems.size == 2 }
        val activity = sheetHost()
        activity.setContent { AppTheme.ThemeContent(null, 0) { Column { InsightsScreen(model) } } }
        waitFor("the busy stretches", { texts(activity) }) { "Busy stretches" in texts(activity) }
        assertTrue(today.toString() in texts(activity))
    }
}
