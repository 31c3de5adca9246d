package me.galvoza.calendar

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.calendar.sync.SettingsPhase
import me.galvoza.calendar.core.Account
import me.galvoza.calendar.core.PasswordKdf
import me.galvoza.calendar.core.Signup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubs.host.CompanionMailApp
import stubs.host.CompanionPackageManager
import testing.AppScreen
import testing.PASSWORD
import testing.idle

/** Job 9: the sign-in screen's mail-app button, answered by the companion mail app stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CompanionPackageManager::class])
class CompanionSignInTest : AppScreen() {
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        controller = startAtSignIn()
    }

    override fun screenState() = "${texts()} ${activity.getViewModel().authState}"

    /** Presses the sign-in screen's mail-app button. */
    private fun pressMailButton() {
        val button = nodes().first { it.config.getOrNull(SemanticsProperties.TestTag) == "signInWithMail" }
        button.config[SemanticsActions.OnClick].action!!()
    }

    /** An account registered on the server, and the same account signed in to the mail app with its keys. */
    private fun mailAccount(username: String): CompanionMailApp.Account {
        val (email, account) = newAccount(username, activity.getViewModel())
        val keys = Account.unlockKeys(account.v2.toMap(), account.v2.keyId, Account.vaultKey(email, PASSWORD, PasswordKdf.V2))
        return CompanionMailApp.Account(email, "Test", keys.keyId, keys.sentKey, keys.x25519Private, keys.mlkemPrivate)
    }

    /** Presses the mail-app button; the mail app's activity covers this one until it answers with [reply]. */
    private fun answer(reply: (Intent) -> Intent?) {
        pressMailButton()
        // Paused and stopped while the mail app is in front: the form's spinner would keep idle() looping.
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
        idle()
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
        idle()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        waitFor("the get-the-app sheet") { text("Cancel") != null }
        assertEquals(SettingsPhase.SIGNED_OUT, SettingsPhase.of(activity.getViewModel()))
    }
}
