package app.calendar.sync

import androidx.lifecycle.viewModelScope
import androidx.work.Configuration
import androidx.work.WorkManager
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.data.GalvozaApi
import me.galvoza.calendar.data.SecureStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppScreen
import testing.startModel

/** The account view models against the server stand-in: sign-in, restore, saving, accounts, sign-out. */
@RunWith(RobolectricTestRunner::class)
class ViewModelTest : AppScreen() {
    @Before
    fun setUp() {
        // WorkManager keeps its one instance for the whole run.
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
    }

    /** Starts the accounts as MainActivity does: every starting model restores its stored session. */
    private fun start(): AccountsViewModel {
        val accounts = AccountsViewModel(app)
        for (model in (accounts.models + accounts.activeModel).distinct()) startModel(model)
        return accounts
    }

    private fun serverCalendars(model: CalendarViewModel) = runBlocking { model.api.calendars().calendars.map { it.id }.toSet() }

    @Test
    fun signInMakesAPersonalCalendarAndARestartRestoresTheSession() {
        val email = register("ann")
        val first = start()
        signIn(first.activeModel, email)
        val personal = first.activeModel.calendars.single()
        assertEquals("Personal", personal.name)
        assertEquals(setOf(personal.id), serverCalendars(first.activeModel))

        val again = start()
        val model = again.activeModel
        waitFor("restored calendars") { model.authState == AccountState.READY && model.calendars.isNotEmpty() }
        assertEquals(email, model.address)
        assertEquals(listOf(personal.id), model.calendars.map { it.id })
    }

    @Test
    fun aSavedEventIsOnItsDayAndOnTheServer() {
        val email = register("ben")
        val model = start().activeModel
        signIn(model, email)
        val calendar = model.calendars.single()
        val day = LocalDate.now().plusDays(2)
        val start = day.atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant()
        val draft = EventDraft(start, start.plusSeconds(3600), calendar.id, title = "Dentist")
        var saved: Boolean? = null
        model.viewModelScope.launch { saved = commitEvent(model, EventDraftHolder(draft, null, true), EventScope.ALL, false) }
        waitFor("the save") { saved != null }
        assertEquals(true, saved)
        waitFor("the agenda") { model.itemsOn(day).isNotEmpty() }
        assertEquals(listOf("Dentist"), model.itemsOn(day).map { it.title })
        assertEquals(1, runBlocking { model.api.events(calendar.id) }.size)
    }

    @Test
    fun aSecondAccountIsAddedAndSwitchedTo() {
        val carl = register("carl")
        val dora = register("dora")
        val accounts = start()
        val first = accounts.activeModel
        signIn(first, carl)
        accounts.selectAccount(null)
        val second = accounts.selectedModel!!
        assertNotEquals(first.accountId, second.accountId)
        signIn(second, dora)
        waitFor("both ready") { accounts.readyModels.size == 2 }
        accounts.switchModel(second, accounts.activeModel)
        assertSame(second, accounts.activeModel)
        assertEquals(dora, second.address)
        assertEquals(serverCalendars(first), first.calendars.map { it.id }.toSet())
        assertEquals(serverCalendars(second), second.calendars.map { it.id }.toSet())
        assertTrue(first.calendars.none { mine -> second.calendars.any { it.id == mine.id } })
    }

    @Test
    fun signOutClearsTheSessionAndTheCache() {
        val email = register("eve")
        val model = start().activeModel
        signIn(model, email)
        waitFor("the cache") { model.calendarCache.load() != null }
        val cookies = model.secureStore.getPref("cookies")
        var done = false
        model.viewModelScope.launch { model.signOut(); done = true }
        waitFor("sign-out") { done }
        assertEquals(AccountState.SIGNED_OUT, model.authState)
        assertTrue(model.calendars.isEmpty())
        assertNull(model.secureStore.loadKeys())
        assertNull(model.calendarCache.load())
        // The server no longer knows the session, even to a client holding its cookie.
        val store = SecureStore(app, model.accountId).apply { setPref("cookies", cookies) }
        assertNull(runBlocking { GalvozaApi(store, app).session() })
    }
}
