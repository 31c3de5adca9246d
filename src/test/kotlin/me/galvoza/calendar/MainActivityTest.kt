package me.galvoza.calendar

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.DisplayMode
import app.calendar.sync.ImportSource
import app.calendar.sync.Quick
import app.calendar.sync.Search2
import app.calendar.sync.Settings
import app.calendar.sync.SettingsPhase
import app.calendar.sync.SyncingFlagTask
import java.time.LocalDate
import java.util.TimeZone
import kotlinx.coroutines.launch
import me.galvoza.calendar.data.AppSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppScreen
import testing.idle
import testing.semantics
import testing.textsOf

/** MainActivity's start against the server stand-in: the phase shown, the intents it handles, the home zone. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppScreen() {
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() {
        TimeZone.setDefault(zone)
    }

    private fun texts(view: View) = textsOf(semantics(view))

    /** An account registered on the server and signed in through the app's own code. */
    private fun signedIn(viewModel: CalendarViewModel, username: String) = signIn(viewModel, register(username, viewModel))

    @Test
    fun aFreshStartShowsTheSignInScreen() {
        val activity = startMain().get()
        waitFor("the sign-in form") { "Forgot password?" in texts(activity.window.decorView) }
        assertEquals(SettingsPhase.SIGNED_OUT, SettingsPhase.of(activity.getViewModel()))
        assertTrue(texts(activity.window.decorView).contains("Sign in"))
    }

    @Test
    fun aSignedInAccountStartsOnTheMainScreenWithItsCalendar() {
        signedIn(startMain().get().getViewModel(), "bea")
        val activity = startMain().get()
        val viewModel = activity.getViewModel()
        waitFor("the main screen", { "${SettingsPhase.of(viewModel)} ${texts(activity.window.decorView)}" }) { SettingsPhase.of(viewModel) == SettingsPhase.READY && "All day" in texts(activity.window.decorView) }
        // The restored account loads its calendars: the one made at its first sign-in.
        waitFor("the calendars", { viewModel.calendars }) { viewModel.calendars.map { it.name } == listOf("Personal") }
    }

    @Test
    fun linksSharesAndFilesReachTheirScreens() {
        signedIn(startMain().get().getViewModel(), "ann")
        // A new start restores the account; every route then runs on the ready account.
        val insert = Intent(Intent.ACTION_INSERT)
            .putExtra("title", " Dentist ")
            .putExtra("eventLocation", "Main St")
            .putExtra("description", "Checkup")
            .putExtra("beginTime", 1_900_000_000_000L)
            .putExtra("endTime", 1_900_003_600_000L)
        val controller = startMain(insert)
        val viewModel = controller.get().getViewModel()
        waitFor("the inserted draft") { viewModel.editor != null }
        val draft = viewModel.editor!!.draftState.value
        assertEquals(listOf("Dentist", "Main St", "Checkup"), listOf(draft.title, draft.location, draft.notes))
        assertEquals(3_600_000L, draft.end.toEpochMilli() - draft.start.toEpochMilli())
        viewModel.editor = null

        fun open(intent: Intent) {
            viewModel.updateSyncState(null)
            controller.newIntent(intent)
            idle()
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
        val viewModel = startMain().get().getViewModel()
        signedIn(viewModel, "cat")
        viewModel.updateSyncState(Settings.INSTANCE)
        val draft = viewModel.settingsDraft!!
        viewModel.editSettings(draft.copy(values = draft.values.copy(zone = "Pacific/Chatham")))
        // The settings sheet's save.
        viewModel.viewModelScope.launch { SyncingFlagTask(viewModel)() }
        waitFor("the saved zone") { AppSettings(ApplicationProvider.getApplicationContext()).homeZone == "Pacific/Chatham" }
        // As after a restart of the process: the device's zone until the app applies its own.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        startMain()
        assertEquals("Pacific/Chatham", TimeZone.getDefault().id)
    }
}
