/*
 * Builds bottom-sheet bodies as composable lambdas that receive a hide or close function from the
 * sheet host. detailAskContent stacks a header, a detail card and confirm buttons.
 * codeEntryContent shows the code field only once codeSent is true. The keyboard Done action and
 * the button row share the caller-owned MutableState holders for code, error and submitting.
 * submitCode gates verification on the code length and the submitting flag, then launches
 * verifyCode on the given scope.
 */
package app.calendar

import account.CodeSheetButtons
import app.recovery.LabelStyle as MessageKind
import account.verifyCode
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import components.DetailCard
import app.ui.common.SheetButtons
import app.ui.common.SheetHeader
import app.ui.common.CalendarWidgets.StyledLabel as StatusText
import dialogs.ConfirmButtons
import util.CalendarUiHelpers.Companion.InputField as CodeField
import app.ui.common.CalendarWidgets.Caption as FieldLabel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.calendar.sync.CalendarViewModel as AccountViewModel

/** Ask-sheet body: header, a detail card and the confirm/cancel buttons. */
internal fun detailAskContent(
    title: String,
    subtitle: String,
    detailLabel: String,
    detailValue: String,
    detailIcon: Int?,
    confirmLabel: String,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
): @Composable ColumnScope.(hide: (() -> Unit) -> Unit) -> Unit = { hide ->
    SheetHeader(title, subtitle)
    DetailCard(detailLabel, detailValue, detailIcon)
    SheetButtons {
        // The sheet's hide function is passed along unchanged, between the label and the two
        // callbacks.
        ConfirmButtons(confirmLabel, hide, onConfirm, onCancel)
    }
}

/** Bottom-sheet body for entering the 6-digit code once it has been sent. */
internal fun codeEntryContent(
    codeSent: MutableState<Boolean>,
    focusRequester: FocusRequester,
    scope: CoroutineScope,
    viewModel: AccountViewModel,
    onVerified: () -> Unit,
    code: MutableState<String>,
    error: MutableState<String?>,
    submitting: MutableState<Boolean>,
): @Composable ColumnScope.(close: (() -> Unit) -> Unit) -> Unit = { close ->
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // Both header texts are looked up by resource id at composition time.
        SheetHeader(stringResource(2131820899), stringResource(2131820896))
        // Until a code has been sent, the field and hint stay hidden and only an error can appear.
        if (codeSent.value) {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                FieldLabel(stringResource(2131821139))
                // The field shows an error state while error.value is non-null and gets
                // !submitting.value, so it flips while a check runs. The Done key calls submitCode
                // with the same holders that the buttons use.
                CodeField(
                    code.value,
                    { code.value = it },
                    stringResource(2131821139),
                    error.value != null,
                    !submitting.value,
                    Modifier.focusRequester(focusRequester),
                    KeyboardType.NumberPassword,
                    ImeAction.Done,
                    onImeAction = { submitCode(scope, code, submitting, viewModel, close, onVerified, error) },
                )
                // The error replaces the hint while one is set.
                error.value?.let { StatusText(it, MessageKind.WRONG) }
                    ?: StatusText(stringResource(2131820897))
            }
        } else {
            // Even without a sent code, a set error is still shown, but there is no hint line.
            error.value?.let { StatusText(it, MessageKind.WRONG) }
        }
        SheetButtons {
            // The button row gets the same scope, state holders and callbacks, so both submit
            // paths act on one shared code, error and submitting state.
            CodeSheetButtons(scope, viewModel, close, onVerified, codeSent, code, submitting, error)
        }
    }
}

/** Starts verification once all 6 digits are in and no check is running. */
fun submitCode(
    scope: CoroutineScope,
    code: MutableState<String>,
    submitting: MutableState<Boolean>,
    viewModel: AccountViewModel,
    close: (() -> Unit) -> Unit,
    onVerified: () -> Unit,
    error: MutableState<String?>,
) {
    // Only the length is checked, not whether the characters are digits. For example, "12345" does
    // nothing, and "123456" proceeds only when no check is running.
    if (code.value.length == 6 && !submitting.value) {
        // The flag is set before launching, so a second Done press before the coroutine starts
        // sees true and returns.
        submitting.value = true
        scope.launch {
            // This function never clears submitting itself; the holder is handed to verifyCode
            // with the rest of the state.
            verifyCode(viewModel, close, onVerified, code, error, submitting)
        }
    }
}
