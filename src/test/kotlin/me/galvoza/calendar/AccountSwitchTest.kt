package me.galvoza.calendar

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
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.CreateAccountJob
import app.calendar.sync.SignupRequest
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import me.galvoza.calendar.core.Signup
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import stubs.server.StubServer

/** Several accounts (job 16) through MainActivity's screen: the accounts sheet adds an account and switches between them. */
@RunWith(RobolectricTestRunner::class)
class AccountSwitchTest {
    companion object {
        private const val PASSWORD = "Correct1horse"
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty("galvoza.api", server.baseUrl())
            forgetApplication()
        }

        /** AndroidViewModelFactory keeps the first Application it is given for the whole sandbox. */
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

    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val accounts get() = activity.getModel()

    @Before
    fun setUp() {
        standin.AndroidKeyStore.install()
        StubServer.captchaRequired = false
        StubServer.powRequired = false
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor("the sign-in form") { text("Forgot password?") != null }
    }

    @After
    fun closeActivity() {
        runCatching { controller.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what: ${texts()}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun roots(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> listOf(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    /** Every window's nodes (dialogs and sheets have their own). */
    private fun nodes(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = ReflectionHelpers.getField<List<View>>(global, "mViews")
        return views.toList().flatMap { roots(it) }.flatMap { all(it) }
    }

    private fun texts() = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    private fun matches(n: SemanticsNode, value: String) =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == value } ||
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it == value }

    private fun text(value: String) = nodes().firstOrNull { matches(it, value) }

    /** Types [values] into the screen's text fields, in their order. */
    private fun type(vararg values: String) {
        values.forEachIndexed { i, v ->
            val fields = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
            fields[i].config[SemanticsActions.SetText].action!!(AnnotatedString(v))
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Clicks what shows [label] (or the element around it that takes clicks), the topmost first. */
    private fun click(label: String) {
        val target = nodes().filter { matches(it, label) }.asReversed().firstNotNullOfOrNull { start ->
            generateSequence(start) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }
        } ?: error("nothing to click with \"$label\" in ${texts()}")
        target.config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Registers [username] on the server through the sign-up's request; returns its address. */
    private fun register(username: String): String {
        val form = Signup.Form(name = "Test", username = username, password = PASSWORD)
        val account = CreateAccountJob(form.email, PASSWORD).createAccount()
        runBlocking {
            SignupRequest(accounts.activeModel, form, CompletableDeferred(account), "device", null)
                .submit(StubServer.issueCaptchaToken(), null, null)
        }
        return form.email
    }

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
