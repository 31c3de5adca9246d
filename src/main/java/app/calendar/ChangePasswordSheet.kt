package app.calendar

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.PasswordField
import app.recovery.LabelStyle
import app.ui.common.AppBottomSheet
import app.ui.common.CalendarWidgets
import app.ui.common.PrimaryButton
import app.ui.common.SheetButtons
import app.ui.common.SheetHeader
import app.ui.common.TextActionButton
import kotlinx.coroutines.launch
import me.galvoza.calendar.R
import me.galvoza.calendar.core.Signup
import util.CalendarUiHelpers

/**
 * The change-password sheet of the account panel: the current password, a new one and, when the
 * server asked for it or the session has two-step sign-in on, the two-step code; it hands them to
 * [CalendarViewModel.changePassword] and shows a refusal under the field it belongs to.
 */
@Composable
internal fun ChangePasswordSheet(viewModel: CalendarViewModel, onClose: () -> Unit) {
    val current = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    val codeAsked = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val refusal = remember { mutableStateOf<Pair<PasswordField, String>?>(null) }
    val scope = rememberCoroutineScope()
    val needsCode = codeAsked.value || viewModel.session?.twoStepCode == true
    val canSubmit = current.value.isNotEmpty() && Signup.passwordGaps(password.value).isEmpty() &&
        (!needsCode || code.value.isNotEmpty())
    AppBottomSheet(onClose, !busy.value) { hide ->
        val submit = {
            if (canSubmit && !busy.value) {
                busy.value = true
                scope.launch {
                    val result = viewModel.changePassword(current.value, password.value, code.value.takeIf { needsCode })
                    busy.value = false
                    refusal.value = result
                    if (result?.first == PasswordField.CODE) codeAsked.value = true
                    if (result == null) hide(onClose)
                }
            }
        }
        @Composable
        fun message(field: PasswordField) {
            refusal.value?.takeIf { it.first == field }?.let { CalendarWidgets.StyledLabel(it.second, LabelStyle.WRONG) }
        }
        Column {
            SheetHeader(stringResource(R.string.edit_password))
            val currentLabel = stringResource(R.string.sign_in_password)
            CalendarWidgets.Caption(currentLabel)
            CalendarWidgets.PasswordField(current.value, { current.value = it }, Modifier, !busy.value, currentLabel, isLast = false, onDone = {})
            message(PasswordField.PASSWORD)
            val newLabel = stringResource(R.string.label_password_new)
            CalendarWidgets.Caption(newLabel)
            CalendarWidgets.PasswordField(password.value, { password.value = it }, Modifier, !busy.value, newLabel, true, !needsCode, submit)
            CalendarWidgets.StyledLabel(stringResource(R.string.hint_password))
            if (needsCode) {
                val codeLabel = stringResource(R.string.two_step_code)
                CalendarWidgets.Caption(codeLabel)
                CalendarUiHelpers.InputField(
                    code.value, { code.value = it }, codeLabel, refusal.value?.first == PasswordField.CODE, !busy.value,
                    Modifier, KeyboardType.NumberPassword, ImeAction.Done, onImeAction = submit,
                )
                message(PasswordField.CODE)
            }
            message(PasswordField.OTHER)
            SheetButtons {
                PrimaryButton(stringResource(R.string.save), submit, loading = busy.value, enabled = canSubmit)
                TextActionButton(stringResource(R.string.cancel), { hide(onClose) }, enabled = !busy.value)
            }
        }
    }
}
