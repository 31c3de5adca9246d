/*
 * Composable form that collects a password, an optional numeric code and a confirmation password,
 * and shows each field's error from a shared map. Every text, error, lock and send state is passed
 * in as a MutableState, so the sheet only reads and writes them. DeleteAccountAction and
 * AskButtons receive the same state objects and handle submission. While isLocked is true, every
 * field is disabled. The keyboard Next action moves focus from password to code to confirm,
 * skipping the code field when hasCodeStep is false, and Done on the confirm field runs the submit
 * action.
 */
package app.recovery

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import kotlinx.coroutines.CoroutineScope
import me.galvoza.calendar.R
import app.ui.common.CalendarWidgets
import util.CalendarUiHelpers
import app.calendar.sync.CalendarViewModel
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import app.ui.common.SheetButtons

/**
 * secret and hint are handed on as token and userId; the sheet itself never reads them.
 */
class RecoverySheet(
    val model: CalendarViewModel,
    val hasCodeStep: Boolean,
    val codeFocus: FocusRequester,
    val confirmFocus: FocusRequester,
    val passwordState: MutableState<String>,
    val errorsState: MutableState<Map<String, String>>,
    val isLocked: MutableState<Boolean>,
    val codeState: MutableState<String>,
    val email: String,
    val secret: String,
    val hint: String,
    val focusManager: FocusManager,
    val scope: CoroutineScope,
    val confirmState: MutableState<String>,
    val sendState: MutableState<Boolean>,
    val onDismiss: () -> Unit,
) {

    /**
     * close is only forwarded to AskButtons.
     */
    @Composable
    operator fun invoke(sheet: ColumnScope, close: (() -> Unit) -> Unit) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // A session reporting a personal workspace gets recovery_ask; a null session or a
            // false result falls back to recovery_ask_to_create.
            CalendarWidgets.TitleWithSubtitle(
                title = stringResource(R.string.recovery_access_auth),
                subtitle = stringResource(
                    if (model.session?.hasPersonalWorkspace() == true) R.string.recovery_ask else R.string.recovery_ask_to_create,
                ),
            )
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                val passwordTitle = stringResource(R.string.edit_password)
                CalendarWidgets.Caption(
                    text = passwordTitle,
                )
                // Reading these states during composition subscribes the sheet to them, so any
                // change recomposes the fields.
                val value = passwordState.value as String
                // Highlighting follows the mere presence of the "password" key; its message is
                // drawn separately below the field.
                val value2 = (errorsState.value as Map<*, *>).containsKey("password")
                // Input is frozen while isLocked holds true.
                val value3 = !isLocked.value
                // Next on the password field jumps to the code field when that step is shown,
                // otherwise straight to the confirm field; the password field itself has no
                // focusRequester.
                CalendarUiHelpers.InputField(
                    value = value,
                    onValueChange = { passwordState.value = it },
                    description = passwordTitle,
                    highlighted = value2,
                    enabled = value3,
                    modifier = Modifier,
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Next,
                    isPassword = true,
                    autoCorrect = false,
                    onImeAction = { (if (hasCodeStep) codeFocus else confirmFocus).requestFocus() },
                )
                // Keys in the map are lowercase names: for example, RequestCodeJob stores a CODE
                // result under "code", which the code field below reads.
                val str10 = (errorsState.value as Map<*, *>)["password"] as String?
                if (str10 != null) {
                    CalendarWidgets.StyledLabel(
                        text = str10,
                        style = LabelStyle.WRONG,
                    )
                }
            }
            // Without the code step, the field, its caption and its error label are left out
            // entirely, and codeFocus is never attached to anything.
            if (hasCodeStep) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    val codeTitle = stringResource(R.string.request_recovery_enter_code)
                    CalendarWidgets.Caption(
                        text = codeTitle,
                    )
                    val value2 = codeState.value as String
                    val value4 = (errorsState.value as Map<*, *>).containsKey("code")
                    val value5 = !isLocked.value
                    // Next from the code field always goes to the confirm field.
                    val callBack = { confirmFocus.requestFocus() }
                    CalendarUiHelpers.InputField(
                        value = value2,
                        onValueChange = { codeState.value = it },
                        description = codeTitle,
                        highlighted = value4,
                        enabled = value5,
                        modifier = Modifier.focusRequester(codeFocus),
                        keyboardType = KeyboardType.NumberPassword,
                        imeAction = ImeAction.Next,
                        isPassword = false,
                        autoCorrect = false,
                        onImeAction = callBack,
                    )
                    val str11 = (errorsState.value as Map<*, *>)["code"] as String?
                    if (str11 != null) {
                        CalendarWidgets.StyledLabel(
                            text = str11,
                            style = LabelStyle.WRONG,
                        )
                    }
                }
            }
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                val confirmTitle = stringResource(R.string.recovery_confirm_password)
                CalendarWidgets.Caption(
                    text = confirmTitle,
                )
                val value3 = confirmState.value as String
                val value6 = (errorsState.value as Map<*, *>).containsKey("confirm")
                val value7 = !isLocked.value
                // Built on each composition and used as the Done action of the confirm field, so
                // pressing Done submits with the same states and identifiers the buttons use.
                val callBack2 = DeleteAccountAction(
                    model = model,
                    focusManager = focusManager,
                    scope = scope,
                    loadingState = isLocked,
                    errorState = sendState,
                    email = email,
                    token = secret,
                    userId = hint,
                    passwordState = passwordState,
                    emailState = codeState,
                    tokenState = confirmState,
                    showConfirm = errorsState,
                )
                CalendarUiHelpers.InputField(
                    value = value3,
                    onValueChange = { confirmState.value = it },
                    description = confirmTitle,
                    highlighted = value6,
                    enabled = value7,
                    modifier = Modifier.focusRequester(confirmFocus),
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done,
                    isPassword = true,
                    autoCorrect = false,
                    onImeAction = callBack2,
                )
                val str12 = (errorsState.value as Map<*, *>)["confirm"] as String?
                if (str12 != null) {
                    CalendarWidgets.StyledLabel(
                        text = str12,
                        style = LabelStyle.WRONG,
                    )
                }
            }
            // Errors not tied to a field sit under "other" and show just above the buttons.
            val str13 = (errorsState.value as Map<*, *>)["other"] as String?
            if (str13 != null) {
                CalendarWidgets.StyledLabel(
                    text = str13,
                    style = LabelStyle.WRONG,
                )
            }
            SheetButtons {
                // AskButtons receives the same states as the Done action, so either path changes
                // the same fields, lock and error map.
                AskButtons(
                    model = model,
                    email = email,
                    token = secret,
                    userId = hint,
                    focusManager = focusManager,
                    scope = scope,
                    close = close,
                    onCancel = onDismiss,
                    loadingState = isLocked,
                    errorState = sendState,
                    passwordState = passwordState,
                    emailState = codeState,
                    tokenState = confirmState,
                    showConfirm = errorsState,
                )
            }
        }
    }
}
