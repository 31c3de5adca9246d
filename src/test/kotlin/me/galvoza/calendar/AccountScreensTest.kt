package me.galvoza.calendar

import app.calendar.sync.AccountState
import app.calendar.sync.SettingsPhase
import me.galvoza.calendar.core.Account
import me.galvoza.calendar.core.Aead
import me.galvoza.calendar.core.PasswordKdf
import me.galvoza.calendar.core.Recovery
import me.galvoza.calendar.core.Signup
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.host.CaptchaWebView
import stubs.server.StubServer
import testing.AppScreen
import testing.PASSWORD
import testing.semantics

/** The sign-in phase's screens, worked through MainActivity's screen against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CaptchaWebView::class])
class AccountScreensTest : AppScreen() {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        StubServer.captchaRequired = false
        StubServer.powRequired = false
        activity = startMain().get()
        waitForSignInForm()
    }

    override fun nodes() = semantics(activity.window.decorView)

    /** An account registered on the server (as a sign-up does), not signed in here. */
    private fun register(username: String) = register(username, activity.getViewModel())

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
        val (email, account) = newAccount("rita", activity.getViewModel())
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
        waitForSignInForm()
        type(email, "Newer1horse")
        click("Sign in")
        waitFor("the main phase") { signedIn() }
    }
}
