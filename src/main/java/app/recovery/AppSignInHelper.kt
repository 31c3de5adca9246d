/*
 * Builds the screens and the launch path for signing in through a separate answering mail app.
 * showGetAppDialog puts GetAppDialogContent in a bottom sheet, and signInWithMailButton is the
 * inline entry point; showMailIcon draws the envelope for both. openAnsweringApp picks the target
 * app and launches the Intent from createAppSignInIntent through MainActivity's appSignIn
 * launcher. createAppSignInIntent resets the view model's error and sync status, sets signingIn,
 * starts an AppSignInFlow and serializes its request to JSON for the Intent.
 */
package app.recovery

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MailOutline
import androidx.compose.material3.Icon
import androidx.compose.ui.unit.Dp
import app.calendar.sync.CalendarViewModel
import app.ui.common.AppBottomSheet
import app.ui.common.PrimaryButton
import app.ui.common.TextActionButton
import app.theme.ColorTokens
import app.theme.Typography
import me.galvoza.calendar.MainActivity
import me.galvoza.calendar.R
import me.galvoza.calendar.core.AppSignIn
import me.galvoza.calendar.data.AnsweringApp
import me.galvoza.calendar.data.AnsweringApps
import me.galvoza.calendar.data.AppSignInFlow
import com.google.gson.Gson
import java.security.InvalidAlgorithmParameterException
import java.security.NoSuchAlgorithmException

@Composable
fun showGetAppDialog(onGet: () -> Unit, onDismiss: () -> Unit) {
    // Each callback goes to the sheet's hide together with the real action, so the sheet decides
    // when onDismiss or onGet runs.
    AppBottomSheet(onDismiss) { hide ->
        GetAppDialogContent({ hide(onDismiss) }, { hide(onGet) })
    }
}

/** The offer to install the mail app: its button and a cancel button. */
@Composable
fun GetAppDialogContent(onDismiss: () -> Unit, onGet: () -> Unit) {
    Column(Modifier.padding(horizontal = 24.dp).padding(bottom = 24.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            showMailIcon(22.dp)
            Spacer(Modifier.width(10.dp))
            Text(stringResource(R.string.app_signin_footer), color = ColorTokens.current.onSurface, style = Typography.titleLarge)
        }
        PrimaryButton(stringResource(R.string.action_get_answering_app), onGet, Modifier.padding(top = 20.dp))
        TextActionButton(stringResource(R.string.action_cancel_plain), onDismiss, Modifier.padding(top = 4.dp))
    }
}

@Composable
fun signInWithMailButton(enabled: Boolean, loading: Boolean, onClick: () -> Unit) {
    val shape = CircleShape
    Row(
        modifier = Modifier
            .padding(top = 12.dp)
            .fillMaxWidth()
            .background(ColorTokens.current.card, shape)
            .border(1.dp, ColorTokens.current.outline, shape)
            .clickable(enabled = enabled && !loading, role = Role.Button, onClick = onClick)
            .heightIn(min = 52.dp)
            .testTag("signInWithMail"),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // While loading, a 20dp spinner takes the 22dp icon's place, and the spacer and label stay
        // put.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = ColorTokens.current.accent,
                strokeWidth = 2.dp
            )
        } else {
            showMailIcon(22.dp)
        }
        Spacer(Modifier.width(10.dp))
        Text(
            text = stringResource(R.string.action_get_answering_app),
            color = ColorTokens.current.onSurface,
            style = Typography.labelLarge
        )
    }
}

/**
 * Starts an app sign-in request and wraps it in an Intent for the given answering app.
 *
 * @param app answering app that receives the serialized request
 */
@Throws(InvalidAlgorithmParameterException::class, NoSuchAlgorithmException::class)
fun CalendarViewModel.createAppSignInIntent(app: AnsweringApp): Intent {
    // Clears any earlier error and sync status and marks sign-in as running before the request is
    // built.
    errorMessage = null
    setSyncStatus(null)
    signingIn = true

    val calendarSession = api
    // The flow gets the API's redeem function and a SignInRedeemer that calls signOut, and it
    // stores its state in secureStore.
    val loginFlow = AppSignInFlow(
        calendarSession::redeemAppSignIn,
        SignInRedeemer(calendarSession),
        secureStore
    )
    // Only the request part of the start result leaves this function, and it is what the answering
    // app receives.
    val request = loginFlow.startSignIn("").request

    // Gson turns the request into JSON, and buildRequestIntent puts that text into an Intent aimed
    // at app.
    val requestJson = Gson().toJson(request)
    return AnsweringApps.buildRequestIntent(app, requestJson)
}

/** The mail app's icon: an envelope in the accent colour. */
@Composable
fun showMailIcon(size: Dp) {
    Icon(Icons.Outlined.MailOutline, null, Modifier.size(size), ColorTokens.current.accent)
}

/**
 * Starts the sign-in through the companion mail app ([chosen], or the first installed one signed
 * with its certificates); its answer comes back to MainActivity's appSignIn (SignInHandler).
 * False when no such app is installed.
 */
fun CalendarViewModel.openAnsweringApp(context: Context, chosen: AnsweringApp? = null): Boolean {
    // An explicit chosen app wins; otherwise the first default app whose signature matches is
    // used. With no match the function returns false before createAppSignInIntent runs, so no view
    // model state changes. The context must be a MainActivity, because it is cast to
    // ContextWrapper here and to MainActivity below.
    val app = chosen
        ?: AnsweringApps.defaultApps(context as ContextWrapper).firstOrNull { AnsweringApps.hasMatchingSignature(context, it) }
        ?: return false
    (context as MainActivity).appSignIn.launch(createAppSignInIntent(app))
    return true
}
