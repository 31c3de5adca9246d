/*
 * Lays out the delete-account sheet's two buttons in a column: a highlighted delete button and a
 * cancel text button. The delete handler is a DeleteAccountAction that holds the sheet's state
 * holders, and the cancel handler hands onCancel to close. loadingState drives both buttons:
 * delete shows its loading state and cancel is disabled.
 */
package app.recovery

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.stringResource
import app.ui.common.PrimaryButton as showActionButton
import app.ui.common.TextActionButton as showTextButton
import kotlinx.coroutines.CoroutineScope
import app.calendar.sync.CalendarViewModel as AppModel
import me.galvoza.calendar.R

@Composable
internal fun ColumnScope.AskButtons(
    model: AppModel,
    email: String,
    token: String,
    userId: String,
    focusManager: FocusManager,
    scope: CoroutineScope,
    close: (() -> Unit) -> Unit,
    onCancel: () -> Unit,
    loadingState: MutableState<Boolean>,
    errorState: MutableState<Boolean>,
    passwordState: MutableState<String>,
    emailState: MutableState<String>,
    tokenState: MutableState<String>,
    showConfirm: MutableState<Map<String, String>>
) {
    val submitLabel = stringResource(R.string.action_delete)
    // The keys are model, email, token, userId, focusManager and scope only. If different
    // MutableState instances or a different showConfirm are passed in, the old action is kept and
    // still uses the old holders.
    val onDeleteConfirm = remember(model, email, token, userId, focusManager, scope) {
        DeleteAccountAction(
            model = model,
            focusManager = focusManager,
            scope = scope,
            loadingState = loadingState,
            errorState = errorState,
            email = email,
            token = token,
            userId = userId,
            passwordState = passwordState,
            emailState = emailState,
            tokenState = tokenState,
            showConfirm = showConfirm
        )
    }
    showActionButton(
        text = submitLabel,
        onClick = onDeleteConfirm,
        loading = loadingState.value,
        highlighted = true
    )

    val cancelLabel = stringResource(R.string.action_cancel)
    // Kept across recompositions until close or onCancel changes, so the button gets the same
    // lambda each time.
    val onCancelTap = remember(close, onCancel) {
        { close(onCancel) }
    }
    // Cancel cannot be tapped while loadingState is true.
    showTextButton(
        text = cancelLabel,
        onClick = onCancelTap,
        enabled = !loadingState.value,
        emphasized = true
    )
}
