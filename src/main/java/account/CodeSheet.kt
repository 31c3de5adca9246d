package account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import app.calendar.sync.CalendarViewModel
import app.recovery.SendAction
import app.recovery.TurnOffAction
import app.ui.common.PrimaryButton
import app.ui.common.TextActionButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import me.galvoza.calendar.R

/**
 * The lost two-step sheet's buttons: "Send code" mails a code to the recovery address; once it is
 * sent, "Verify" signs in with it. Cancel closes the sheet; nothing can be pressed while a request runs.
 */
@Composable
fun CodeSheetButtons(
    scope: CoroutineScope,
    viewModel: CalendarViewModel,
    close: (() -> Unit) -> Unit,
    onVerified: () -> Unit,
    codeSent: MutableState<Boolean>,
    code: MutableState<String>,
    submitting: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    if (codeSent.value) {
        PrimaryButton(
            stringResource(if (submitting.value) R.string.verify_busy else R.string.verify_action),
            TurnOffAction(scope, error, submitting, viewModel, close, onVerified, code, 0),
            Modifier,
            submitting.value,
            enabled = code.value.length == 6,
        )
    } else {
        val onSend = {
            submitting.value = true
            scope.launch {
                val message = viewModel.requestEmailCode()
                submitting.value = false
                if (message == null) codeSent.value = true else error.value = message
            }
            Unit
        }
        PrimaryButton(
            stringResource(R.string.signup_send_code),
            SendAction(!submitting.value, viewModel, LocalFocusManager.current, onSend, 0),
            Modifier,
            submitting.value,
        )
    }
    TextActionButton(stringResource(R.string.action_cancel), { close {} }, Modifier, !submitting.value)
}

/** Signs in with the emailed code; the sheet closes and [onVerified] runs, or the message shows. */
suspend fun verifyCode(
    viewModel: CalendarViewModel,
    close: (() -> Unit) -> Unit,
    onVerified: () -> Unit,
    code: MutableState<String>,
    error: MutableState<String?>,
    submitting: MutableState<Boolean>,
) {
    val message = viewModel.submitEmailCode(code.value)
    submitting.value = false
    if (message == null) close(onVerified) else error.value = message
}
