/*
 * Entry screens for the app: a biometric gate, a login form, and the sign-in submission. The gate
 * starts a prompt as soon as it is shown, retries when its full-screen icon is tapped, and
 * finishes the activity when its dialog is dismissed. The login screen hands over to the code
 * step, sign-up or recovery views when view-model flags say so. Otherwise it shows the form, an
 * optional get-app dialog and a one-time saved-account picker. submitLogin normalizes the address
 * and checks the account manager before starting a guarded sign-in.
 */
@file:JvmName("AuthHelpers")

package app.ui.auth

import app.calendar.sync.CalendarViewModel
import app.calendar.sync.AccountState
import app.recovery.LegalSection
import app.recovery.RecoveryFlow
import app.recovery.TwoStepScreen
import app.recovery.AccountFormContent
import app.recovery.OpenAppPage
import app.recovery.showGetAppDialog
import app.theme.ColorTokens
import app.theme.Typography
import app.recovery.AccountPickerDialog
import app.recovery.openAnsweringApp
import app.ui.common.AppIcon
import me.galvoza.calendar.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.paint
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import android.os.Build
import java.util.Locale

/**
 * The title is marked as a semantic heading so accessibility services can jump to it, and the
 * content is placed below it in the same Column.
 */
@Composable
/** Titled content container. */
fun showTitledContent(title: String, content: @Composable () -> Unit) {
    Column {
        Text(
            title,
            Modifier.semantics { heading() },
            color = ColorTokens.current.onSurface,
            style = Typography.titleLarge,
        )
        content()
    }
}

/**
 * Auto-launch biometric prompt on Composable entry.
 */
@Composable
fun showBiometricGate(
    activity: FragmentActivity,
    unlocked: () -> Unit
) {
    // Keyed on Unit, so the prompt opens once when the gate enters composition and is not
    // relaunched on recomposition.
    LaunchedEffect(Unit) {
        authenticateBiometric(activity, unlocked)
    }
    // A dismiss request finishes the activity instead of only hiding the dialog. Outside taps are
    // ignored, and the platform width is turned off so the Box can fill the screen.
    Dialog(
        { activity.finish() },
        DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false),
    ) {
        // The app's icon over the whole screen; a tap asks again after the prompt was cancelled.
        Box(
            Modifier
                .fillMaxSize()
                .background(ColorTokens.current.background)
                .clickable { authenticateBiometric(activity, unlocked) },
            contentAlignment = Alignment.Center,
        ) {
            AppIcon(72f)
        }
    }
}

/**
 * The early returns come before any remembered state. When a flag clears again, the form starts
 * fresh: password is empty and email is reseeded from viewModel.address.
 */
@Composable
fun showLoginScreen(
    viewModel: CalendarViewModel
) {
    // The code step, sign-up and recovery take the form's place while they run.
    if (viewModel.authState == AccountState.NEEDS_CODE) return TwoStepScreen(viewModel)
    if (viewModel.signingUp) return LegalSection(viewModel)
    if (viewModel.showRecovery) return RecoveryFlow(viewModel)
    // Saved across configuration changes, unlike password, which uses plain remember.
    val email = rememberSaveable { mutableStateOf(viewModel.address) }

    LaunchedEffect(Unit) {
        viewModel.findAnsweringApps()
    }

    val password = remember { mutableStateOf("") }
    val emailFocus = remember { FocusRequester() }
    val passwordFocus = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // The two fields are checked differently: an email of "   " counts as empty, while a password
    // of "   " enables submit.
    val emailEmpty = email.value.isBlank()
    val passwordEmpty = password.value.isEmpty()
    val canSubmit = !emailEmpty && !passwordEmpty

    val context = LocalContext.current
    val showGetApp = rememberSaveable { mutableStateOf(false) }
    val savedAccounts = viewModel.pendingChanges
    // A non-empty pendingChanges list is passed to the form as skipPrompt and also drives the
    // picker below.
    val hasSavedAccounts = !savedAccounts.value.isEmpty()

    AccountFormContent(
        usernameState = email,
        usernameFocusRequester = emailFocus,
        viewModel = viewModel,
        passwordFocusRequester = passwordFocus,
        isEnabled = canSubmit,
        focusManager = focusManager,
        skipPrompt = hasSavedAccounts,
        context = context,
        dismissedState = showGetApp,
        passwordState = password
    )

    if (showGetApp.value) {
        // Dismissing clears the flag, which removes the dialog on the next composition.
        showGetAppDialog({ OpenAppPage(context, 0).invoke() }, { showGetApp.value = false })
    }

    val pickerDismissed = rememberSaveable { mutableStateOf(false) }
    val selectedAccount = rememberSaveable { mutableStateOf("") }
    // pickerReady is not saved and only becomes true after the first composition. So after a
    // configuration change the picker waits one effect pass before it reappears.
    val pickerReady = remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        pickerReady.value = true
    }

    // Offer the saved accounts once, until the picker is dismissed
    if (pickerReady.value && !pickerDismissed.value && !savedAccounts.value.isEmpty()) {
        AccountPickerDialog(
            savedAccounts.value,
            viewModel.signingIn,
            selectedAccount.value,
            viewModel.searchQuery.value,
            { selectedAccount.value = it.address; viewModel.openAnsweringApp(context, it.app) },
            {
                // Saved, so the picker stays closed after rotation. Focus then moves to the
                // password field.
                pickerDismissed.value = true
                passwordFocus.requestFocus()
            }
        )
    }
}

/**
 * Launches the BiometricPrompt, allowing weak biometrics or the device credential,
 * and calls [onAuthenticated] on success.
 */
fun authenticateBiometric(
    activity: FragmentActivity,
    onAuthenticated: () -> Unit
) {
    // Only success is handled. Errors and failed attempts fall to the base class's no-op handlers,
    // and the user retries by tapping the gate.
    val callback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            onAuthenticated()
        }
    }
    // Callbacks run on the activity's main thread.
    val biometricPrompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback)
    // Because DEVICE_CREDENTIAL is allowed, no negative button is set; the builder rejects one in
    // that combination.
    val promptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle(activity.getString(R.string.app_name))
        .setAllowedAuthenticators(
            BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL
        )
        .build()

    biometricPrompt.authenticate(promptInfo)
}

/**
 * Normalizes the login e-mail, rejects an account that is already signed in,
 * then delegates to startSignIn.
 */
fun submitLogin(
    canSubmit: Boolean,
    viewModel: CalendarViewModel,
    focusManager: FocusManager,
    email: MutableState<String>,
    password: MutableState<String>
) {
    // Ignores submits while the form is incomplete or a request is already loading.
    if (!canSubmit || viewModel.isLoading) return
    focusManager.clearFocus()
    val rawEmail = email.value
    val pass = password.value
    var loginEmail = rawEmail.trim().lowercase(Locale.ROOT)
    if ('@' !in loginEmail) loginEmail += "@accounts.example"
    val am = viewModel.accountManager
    // The already-signed-in check is skipped when there is no account manager.
    if (am != null) {
        val fn = am.accounts
        if (fn.isSignedIn(loginEmail)) {
            viewModel.errorMessage = viewModel.string(R.string.account_already_signed_in, loginEmail)
            return
        }
    }
    // Signs in with the normalized address and the password exactly as typed, untrimmed.
    viewModel.launchGuarded { viewModel.signIn(loginEmail, pass) }
}
