package screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.syncCalendars
import app.theme.ColorTokens
import app.theme.Typography
import app.ui.auth.showBiometricGate
import app.ui.auth.showLoginScreen
import kotlinx.coroutines.launch
import me.galvoza.calendar.R

/*
 * The screens SettingsContent's phase router (kinds 0 and 1) shows besides the calendars: sign-in,
 * the lock, the notice for an account without calendar access, and the dialogs over the calendars.
 */

/** The sign-in phase: the account form (its code step, recovery and sign-up are reached from it). */
@Composable
fun SignInScreen(viewModel: CalendarViewModel) {
    showLoginScreen(viewModel)
}

/** The lock: the device's credential prompt over the app's icon; success lifts the lock. */
@Composable
fun UnlockScreen(viewModel: CalendarViewModel) {
    showBiometricGate(LocalContext.current as FragmentActivity) { viewModel.showWeekNumbers = false }
}

/** A signed-in account whose session has no calendar access: what it is, and sign-out. */
@Composable
fun MissingAccessScreen(viewModel: CalendarViewModel) {
    val signingOut = remember { mutableStateOf(false) }
    Column(
        Modifier.fillMaxSize().background(ColorTokens.current.background).padding(32.dp),
        Arrangement.Center,
        Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.missing_access_title), style = Typography.titleLarge, color = ColorTokens.current.onSurface)
        Text(
            stringResource(R.string.missing_access_text, viewModel.address),
            Modifier.padding(top = 8.dp, bottom = 24.dp),
            color = ColorTokens.current.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
        Button({ viewModel.signOut(signingOut) }, enabled = !signingOut.value) {
            Text(stringResource(R.string.missing_access_sign_out))
        }
    }
}

/** A message the app shows as a dialog over the calendars (the view model's screen state). */
data class DialogRequest(val title: String, val message: String)

@Composable
fun ScreenDialog(request: DialogRequest, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onDismiss) { Text(stringResource(android.R.string.ok)) } },
        title = { Text(request.title) },
        text = { Text(request.message) },
    )
}

/** The offer of the updates calendar's notifications, once the updates calendar exists. */
@Composable
fun SessionCheckDialog(viewModel: CalendarViewModel) {
    fun answer(notify: Boolean) {
        viewModel.viewModelScope.launch { viewModel.syncCalendars(notify) }
    }
    AlertDialog(
        onDismissRequest = { answer(false) },
        confirmButton = { TextButton({ answer(true) }) { Text(stringResource(R.string.updates_notify)) } },
        dismissButton = { TextButton({ answer(false) }) { Text(stringResource(R.string.updates_not_now)) } },
        title = { Text(stringResource(R.string.updates_title)) },
        text = { Text(stringResource(R.string.updates_offer)) },
    )
}
