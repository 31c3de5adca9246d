package me.galvoza.calendar

import app.calendar.sync.CalendarViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import testing.AppScreen
import testing.PASSWORD

/** Several accounts (job 16) through MainActivity's screen: the accounts sheet adds an account and switches between them. */
@RunWith(RobolectricTestRunner::class)
class AccountSwitchTest : AppScreen() {
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val accounts get() = activity.getModel()

    @Before
    fun setUp() {
        controller = startAtSignIn()
    }

    /** Clicks the topmost first. */
    override val topFirst = true

    /** Registers [username] on the server through the sign-up's request; returns its address. */
    private fun register(username: String): String = register(username, accounts.activeModel)

    /** Signs [email] in through the shown sign-in form; its account then becomes the shown one with its calendars. */
    private fun signIn(email: String): CalendarViewModel {
        type(email, PASSWORD)
        click("Sign in")
        waitFor("$email shown with its calendars") {
            accounts.selectedModel == null && accounts.activeModel.address == email && accounts.activeModel.calendars.isNotEmpty()
        }
        return accounts.activeModel
    }

    /** The toolbar's menu, then the settings' account row (the shown address): the accounts sheet. */
    private fun openAccountsSheet() {
        click("Menu")
        val address = accounts.activeModel.address
        waitFor("the account panel") { text(address) != null }
        click(address)
        waitFor("the accounts sheet") { text("Add account") != null || text("Other accounts") != null }
    }

    private fun addAccount(email: String): CalendarViewModel {
        openAccountsSheet()
        click("Add account")
        waitFor("the sign-in form of a new slot") { accounts.selectedModel != null && text("Forgot password?") != null }
        return signIn(email)
    }

    private fun serverCalendars(model: CalendarViewModel) = runBlocking { model.api.calendars().calendars.map { it.id }.toSet() }

    @Test
    fun aSecondAccountIsAddedAndTheSheetSwitchesBack() {
        val ana = register("ana")
        val ben = register("ben")
        val first = signIn(ana)
        val second = addAccount(ben)
        assertNotEquals(first.accountId, second.accountId)
        assertEquals(2, accounts.readyModels.size)

        openAccountsSheet()
        waitFor("the other account") { text("Other accounts") != null && text(ana) != null }
        click(ana)
        waitFor("the first account shown") { accounts.activeModel === first && !second.accountsOpen }
        assertEquals(first.accountId, accounts.accounts.front)
        assertEquals(serverCalendars(first), first.calendars.map { it.id }.toSet())
        assertEquals(setOf<String>(), serverCalendars(first).intersect(serverCalendars(second)))
        // The screen is the first account's: its settings show its address and its calendars.
        click("Menu")
        waitFor("the first account's panel") { text(ana) != null && text(ben) == null }
        assertSame(first, activity.getViewModel())
    }

    @Test
    fun fiveSignedInAccountsLeaveNoSlotToAdd() {
        val emails = listOf("cleo", "dino", "emil", "fay", "gus").map { register(it) }
        signIn(emails[0])
        emails.drop(1).forEach { addAccount(it) }
        assertEquals(setOf(0, 1, 2, 3, 4), accounts.models.map { it.accountId }.toSet())
        openAccountsSheet()
        waitFor("the other four") { emails.dropLast(1).all { text(it) != null } }
        assertNull(text("Add account"))
    }
}
