package app.calendar.ui3

import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewModelScope
import androidx.work.Configuration
import androidx.work.WorkManager
import app.calendar.sync.AccountsViewModel
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventDraftHolder
import app.calendar.sync.EventScope
import app.calendar.sync.commitEvent
import app.theme.AppTheme
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import me.galvoza.calendar.core.EventDraft
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppScreen
import testing.idle
import testing.semantics
import testing.startModel
import testing.textsOf

/** The calendar sheets driven through their composables against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class CalendarSheetsTest : AppScreen() {
    @Before
    fun setUp() {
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

    /** An account registered through the app's sign-up request and signed in, with its first calendar loaded. */
    private fun signedIn(username: String): CalendarViewModel {
        val email = register(username, CalendarViewModel(app, 4, null).also { viewModels += it })
        val accounts = AccountsViewModel(app)
        val model = accounts.activeModel
        viewModels += listOf(accounts, model)
        signIn(startModel(model), email)
        return model
    }

    private fun nodes(view: View) = semantics(view, merged = true)

    private fun texts(activity: ComponentActivity) = textsOf(nodes(activity.window.decorView))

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
        idle()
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
        assertTrue(today.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault()) in texts(activity))
    }
}
