package me.galvoza.calendar

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import app.calendar.sync.CreateAccountJob
import app.calendar.sync.SettingsPhase
import app.calendar.sync.SignupRequest
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import me.galvoza.calendar.core.Account
import me.galvoza.calendar.core.PasswordKdf
import me.galvoza.calendar.core.Signup
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import stubs.host.CompanionMailApp
import stubs.host.CompanionPackageManager
import stubs.server.StubServer

/** Job 9: the sign-in screen's mail-app button, answered by the companion mail app stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CompanionPackageManager::class])
class CompanionSignInTest {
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
            check(System.currentTimeMillis() < until) { "timed out waiting for $what: ${texts()} ${activity.getViewModel().authState}" }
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

    private fun text(value: String) =
        nodes().firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == value } }

    /** Presses the sign-in screen's mail-app button. */
    private fun pressMailButton() {
        val button = nodes().first { it.config.getOrNull(SemanticsProperties.TestTag) == "signInWithMail" }
        button.config[SemanticsActions.OnClick].action!!()
    }

    /** An account registered on the server, and the same account signed in to the mail app with its keys. */
    private fun mailAccount(username: String): CompanionMailApp.Account {
        val form = Signup.Form(name = "Test", username = username, password = PASSWORD)
        val account = CreateAccountJob(form.email, PASSWORD).createAccount()
        runBlocking {
            SignupRequest(activity.getViewModel(), form, CompletableDeferred(account), "device", null)
                .submit(StubServer.issueCaptchaToken(), null, null)
        }
        val keys = Account.unlockKeys(account.v2.toMap(), account.v2.keyId, Account.vaultKey(form.email, PASSWORD, PasswordKdf.V2))
        return CompanionMailApp.Account(form.email, "Test", keys.keyId, keys.sentKey, keys.x25519Private, keys.mlkemPrivate)
    }

    /** Presses the mail-app button; the mail app's activity covers this one until it answers with [reply]. */
    private fun answer(reply: (Intent) -> Intent?) {
        pressMailButton()
        controller.pause().stop()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(CompanionMailApp.ACTIVITY, request.component?.className)
        val result = reply(request)
        shadowOf(activity).receiveResult(request, if (result == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
        controller.start().resume()
    }

    @Test
    fun theMailAppSignsInToTheMainScreen() {
        val account = mailAccount("mia")
        CompanionMailApp.install(listOf(account))
        val viewModel = activity.getViewModel()
        // Cancelled in the mail app: back on the form, not signed in, and not offered the app it has.
        answer { null }
        waitFor("the cancelled request settled") { !viewModel.signingIn }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(text("Cancel"))
        assertEquals(SettingsPhase.SIGNED_OUT, SettingsPhase.of(viewModel))
        answer { CompanionMailApp.answer(it, account) }
        waitFor("the main screen with the account's calendar") {
            SettingsPhase.of(viewModel) == SettingsPhase.READY && viewModel.calendars.map { it.name } == listOf("Personal") &&
                text("All day") != null
        }
        assertEquals("mia@" + Signup.DOMAIN, viewModel.address)
    }

    @Test
    fun withoutTheMailAppTheButtonOffersToGetIt() {
        mailAccount("noa")
        pressMailButton()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        waitFor("the get-the-app sheet") { text("Cancel") != null }
        assertEquals(SettingsPhase.SIGNED_OUT, SettingsPhase.of(activity.getViewModel()))
    }
}
