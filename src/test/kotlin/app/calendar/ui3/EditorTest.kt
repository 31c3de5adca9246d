package app.calendar.ui3

import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.viewModelScope
import androidx.work.Configuration
import androidx.work.WorkManager
import app.calendar.sync.AccountsViewModel
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventDraftHolder
import app.calendar.sync.EventScope
import app.calendar.sync.commitEvent
import app.theme.AppTheme
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import me.galvoza.calendar.R
import me.galvoza.calendar.core.EventDraft
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import testing.AppScreen
import testing.all
import testing.idle
import testing.semantics
import testing.setText
import testing.startModel

/** Quick add and search on a signed-in account against the server stand-in (jobs 31, 32, 46). */
@RunWith(RobolectricTestRunner::class)
// A package of its own to instrument gives these screens their own sandbox, so the state Compose
// keeps on the main thread between tests never reaches the other classes' screens.
@Config(instrumentedPackages = ["app.icons"])
class EditorTest : AppScreen() {
    private val shown = mutableListOf<ActivityController<ComponentActivity>>()
    private val opened = mutableListOf<AccountsViewModel>()

    @Before
    fun setUp() {
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
    }

    /** Closes the screens, so no composition outlives its test. */
    @After
    fun closeScreens() {
        shown.forEach { it.pause().stop().destroy() }
        // The accounts' work stops with the test, as when their screen closes for good.
        for (accounts in opened) {
            (accounts.models + accounts.activeModel).forEach { it.viewModelScope.cancel() }
            accounts.viewModelScope.cancel()
        }
        // Lets the last state writes and frames run, so no UI work is left queued for the next test
        // (Compose's main dispatcher would wait for it for good).
        repeat(5) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /** Moves the looper's clock on while waiting, so frames (and the layout passes they hold up) run. */
    override val step: Duration = Duration.ofMillis(20)

    /** An account registered on the server and signed in through the app's own code. */
    private fun signedIn(username: String): CalendarViewModel {
        val email = register(username)
        return startModel(AccountsViewModel(app).also { opened += it }.activeModel).also { signIn(it, email) }
    }

    private fun show(content: @Composable ColumnScope.() -> Unit): ComponentActivity {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().also { shown += it }.get()
        activity.setContent { AppTheme.ThemeContent(null, 0) { Column { content() } } }
        idle()
        return activity
    }

    private fun nodes(view: View) = semantics(view)

    private fun texts(node: SemanticsNode): List<String> = all(node).flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    private fun ComponentActivity.texts() = nodes(window.decorView).take(1).flatMap { texts(it) }

    /** Types [text] into the field described as [label]. */
    private fun ComponentActivity.type(label: String, text: String) {
        val field = nodes(window.decorView).first { label in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        setText(field, text)
    }

    private fun ComponentActivity.click(label: String) {
        nodes(window.decorView).last { SemanticsActions.OnClick in it.config && label in texts(it) }
            .config[SemanticsActions.OnClick].action!!()
    }

    @Test
    fun quickAddFillsTheDraftAndSavesTheEventToTheServer() {
        val model = signedIn("quinn")
        val calendar = model.calendars.single()
        model.quickAddText = "lunch tomorrow at 1pm"
        val activity = show { QuickAddForm(model, false) }
        // The chips show the parsed draft: tomorrow, from 13:00.
        val tomorrow = LocalDate.now().plusDays(1)
        val zone = ZoneId.systemDefault()
        waitFor("the draft's chips", { activity.texts() }) { activity.texts().any { "1:00" in it || "13:00" in it } }
        activity.click(activity.getString(2131820583))
        waitFor("the saved event", { "${model.errorMessage} ${model.syncState} ${activity.texts()}" }) { model.itemsOn(tomorrow).isNotEmpty() }
        val item = model.itemsOn(tomorrow).single()
        assertEquals("lunch", item.title.lowercase())
        assertEquals(13, item.start.atZone(zone).hour)
        assertEquals(1, runBlocking { model.api.events(calendar.id) }.size)
    }

    @Test
    fun searchFindsAnEventByATitleWordAndNothingForANonsenseWord() {
        val model = signedIn("sam")
        val start = LocalDate.now().plusDays(3).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant()
        val draft = EventDraft(start, start.plusSeconds(3600), model.calendars.single().id, title = "Dentist appointment")
        var saved: Boolean? = null
        model.viewModelScope.launch { saved = commitEvent(model, EventDraftHolder(draft, null, true), EventScope.ALL, false) }
        waitFor("the save") { saved != null }
        waitFor("the agenda") { model.visibleAgenda.isNotEmpty() }
        val activity = show { agendaContent(model) }
        val field = activity.getString(2131821061)
        activity.type(field, "dentist")
        assertTrue(activity.texts().toString(), "Dentist appointment" in activity.texts())
        activity.type(field, "xyzzyq")
        assertFalse("Dentist appointment" in activity.texts())
        assertTrue(activity.getString(2131821066) in activity.texts())
    }

    @Test
    fun theDetailsOfAnEventWithAMeetingLinkOpenTheLinkFromJoin() {
        val model = signedIn("jo")
        val day = LocalDate.now().plusDays(2)
        val start = day.atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant()
        val link = "https://meet.jit.si/standup"
        val draft = EventDraft(start, start.plusSeconds(1800), model.calendars.single().id, title = "Standup", notes = "Call at $link")
        model.viewModelScope.launch { commitEvent(model, EventDraftHolder(draft, null, true), EventScope.ALL, false) }
        waitFor("the agenda") { model.itemsOn(day).isNotEmpty() }
        val item = model.itemsOn(day).single()
        val activity = show { renderItemDetails(model, item) }
        assertTrue(activity.texts().toString(), "Standup" in activity.texts())
        activity.click(activity.getString(R.string.action_join))
        val opened = shadowOf(activity).nextStartedActivity
        assertNotNull(opened)
        assertEquals(link, opened.dataString)
    }
}
