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
import app.calendar.sync.AccountState
import app.calendar.sync.SettingsPhase
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import stubs.host.CaptchaWebView
import stubs.server.StubServer

/** Change password (job 12) from the settings' account panel, through MainActivity against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CaptchaWebView::class])
class AccountMoreTest {
    companion object {
        private const val PASSWORD = "Correct1horse"
        private const val NEW_PASSWORD = "Newer1horse"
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
    private val viewModel get() = controller.get().getViewModel()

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
            check(System.currentTimeMillis() < until) { "timed out waiting for $what: ${texts()} ${viewModel.errorMessage}" }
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

    /** Every window's nodes (sheets have their own). */
    private fun nodes(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return ReflectionHelpers.getField<List<View>>(global, "mViews").toList().flatMap { roots(it) }.flatMap { all(it) }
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

    private fun signedIn() = SettingsPhase.of(viewModel) == SettingsPhase.READY

    /** Signs [username] up through the sign-up form and opens the change-password sheet from the account panel. */
    private fun signUpAndOpenChangePassword(username: String): String {
        click("Create account")
        type("Test", username, PASSWORD, PASSWORD)
        click("By creating an account you agree to the terms and the privacy policy.")
        click("Next")
        waitFor("the new account signed in") { signedIn() && viewModel.calendars.isNotEmpty() }
        click("Menu")
        waitFor("the account panel") { text("Remove account") != null }
        click("Change password")
        waitFor("the change-password sheet") { text("New password") != null }
        return viewModel.address
    }

    @Test
    fun changePasswordFromTheAccountPanel() {
        val email = signUpAndOpenChangePassword("pia")
        type(PASSWORD, NEW_PASSWORD)
        click("Save")
        waitFor("the sheet closed") { text("New password") == null }
        click("Sign out")
        waitFor("the sign-out sheet") { text("Sign out?") != null }
        click("Sign out")
        // Signed out, the screen shows the sign-up form it was left on; back leads to sign-in.
        waitFor("the sign-up form") { text("Repeat password") != null }
        controller.get().onBackPressedDispatcher.onBackPressed()
        waitFor("the sign-in form") { text("Forgot password?") != null }
        type(email, PASSWORD)
        click("Sign in")
        waitFor("the old password refused") { text("Incorrect email or password.") != null }
        type(email, NEW_PASSWORD)
        click("Sign in")
        waitFor("the main phase") { signedIn() }
        assertEquals(AccountState.READY, viewModel.authState)
    }

    @Test
    fun aWrongCurrentPasswordShowsTheServersMessage() {
        signUpAndOpenChangePassword("quin")
        type("Wrong1horse", NEW_PASSWORD)
        click("Save")
        waitFor("the server's refusal") { text("Your current password is not correct.") != null }
    }
}
