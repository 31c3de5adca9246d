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
import app.calendar.sync.CreateAccountJob
import app.calendar.sync.SettingsPhase
import app.calendar.sync.SignupRequest
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import me.galvoza.calendar.core.Account
import me.galvoza.calendar.core.Aead
import me.galvoza.calendar.core.PasswordKdf
import me.galvoza.calendar.core.Recovery
import me.galvoza.calendar.core.Signup
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.host.CaptchaWebView
import stubs.server.StubServer

/** The sign-in phase's screens, worked through MainActivity's screen against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CaptchaWebView::class])
class AccountScreensTest {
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

        /**
         * AndroidViewModelFactory keeps the first Application it is given for the whole sandbox;
         * this class's activities get their own, and the next class's theirs.
         */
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

    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        standin.AndroidKeyStore.install()
        StubServer.captchaRequired = false
        StubServer.powRequired = false
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the sign-in form") { text("Forgot password?") != null }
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

    private fun nodes() = roots(activity.window.decorView).flatMap { all(it) }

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

    /** Clicks what shows [label] (or the element around it that takes clicks). */
    private fun click(label: String) {
        val target = nodes().filter { matches(it, label) }.firstNotNullOfOrNull { start ->
            generateSequence(start) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }
        } ?: error("nothing to click with \"$label\" in ${texts()}")
        target.config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** An account registered on the server (as a sign-up does), not signed in here. */
    private fun register(username: String): String = registered(username).first

    private fun registered(username: String): Pair<String, Signup.NewAccount> {
        val form = Signup.Form(name = "Test", username = username, password = PASSWORD)
        val account = CreateAccountJob(form.email, PASSWORD).createAccount()
        runBlocking {
            SignupRequest(activity.getViewModel(), form, CompletableDeferred(account), "device", null)
                .submit(StubServer.issueCaptchaToken(), null, null)
        }
        return form.email to account
    }

    private fun signedIn() = SettingsPhase.of(activity.getViewModel()) == SettingsPhase.READY

    @Test
    fun signInByAddressAndPassword() {
        val email = register("dora")
        type(email, "Wrong1horse")
        click("Sign in")
        waitFor("the server's refusal") { text("Incorrect email or password.") != null }
        type(email, PASSWORD)
        click("Sign in")
        waitFor("the main phase") { signedIn() }
        assertEquals(email, activity.getViewModel().address)
    }

    @Test
    fun aTwoStepAccountAsksForTheCode() {
        val email = register("tess")
        val secret = "JBSWY3DPEHPK3PXP"
        StubServer.enableTwoStep(email, secret)
        type(email, PASSWORD)
        click("Sign in")
        waitFor("the code step") { text("Enter your two-step code") != null }
        val right = StubServer.twoStepCode(secret)
        type(if (right == "000000") "111111" else "000000")
        click("Verify")
        waitFor("the wrong code refused") { text("Invalid mfa code") != null }
        assertEquals(AccountState.NEEDS_CODE, activity.getViewModel().authState)
        type(StubServer.twoStepCode(secret))
        click("Verify")
        waitFor("the main phase") { signedIn() }
    }

    @Test
    fun signUpThroughTheForm() {
        StubServer.captchaRequired = true
        StubServer.powRequired = true
        click("Create account")
        type("A")
        waitFor("the name's error") { text("Enter a name.") != null }
        type("Una Lee", "una", PASSWORD, PASSWORD)
        click("By creating an account you agree to the terms and the privacy policy.")
        click("Next")
        waitFor("the new account signed in") { signedIn() }
        assertEquals("una@" + Signup.DOMAIN, activity.getViewModel().address)
    }

    @Test
    fun recoveryWithTheTwelveWords() {
        val (email, account) = registered("rita")
        // The account's recovery wraps, as the phrase's key seals them (the server keeps them from setup).
        val phrase = "legal winner thank year wave sausage worth useful legal winner thank yellow"
        val keys = Account.unlockKeys(account.v1.toMap(), account.v1.keyId, Account.vaultKey(email, PASSWORD, PasswordKdf.V1))
        val key = Aead.deriveKey(Recovery.phraseEntropy(phrase.split(" ")), "example-recovery".toByteArray(), "recovery-key")
        StubServer.setRecoveryWraps(email, mapOf(
            "recovery_dh_priv" to Recovery.encryptToBase64(keys.x25519Private, key),
            "recovery_mlkem_priv" to Recovery.encryptToBase64(keys.mlkemPrivate, key),
            "recovery_sent_key" to Recovery.encryptToBase64(keys.sentKey, key),
        ))
        click("Forgot password?")
        type(email)
        click("Continue")
        waitFor("the phrase step") { text("Recovery phrase") != null }
        type(phrase)
        click("Continue")
        waitFor("the new password step") { text("Set password") != null }
        type("Newer1horse", "Newer1horse")
        click("Set password")
        waitFor("the new password set") { text("Password set.") != null }
        click("Done")
        waitFor("the sign-in form") { text("Forgot password?") != null }
        type(email, "Newer1horse")
        click("Sign in")
        waitFor("the main phase") { signedIn() }
    }
}
