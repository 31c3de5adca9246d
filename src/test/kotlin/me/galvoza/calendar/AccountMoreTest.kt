package me.galvoza.calendar

import app.calendar.sync.AccountState
import app.calendar.sync.SettingsPhase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubs.host.CaptchaWebView
import testing.AppScreen
import testing.PASSWORD

private const val NEW_PASSWORD = "Newer1horse"

/** Change password (job 12) from the settings' account panel, through MainActivity against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CaptchaWebView::class])
class AccountMoreTest : AppScreen() {
    private lateinit var controller: ActivityController<MainActivity>
    private val viewModel get() = controller.get().getViewModel()

    @Before
    fun setUp() {
        controller = startAtSignIn()
    }

    override fun screenState() = "${texts()} ${viewModel.errorMessage}"

    /** Clicks the topmost first. */
    override val topFirst = true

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
        waitForSignInForm()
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
