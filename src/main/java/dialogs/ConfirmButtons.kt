package dialogs

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.common.PrimaryButton
import app.ui.common.TextActionButton
import me.galvoza.calendar.R

/** An ask sheet's answers: [label] runs [onConfirm], Cancel runs [onCancel], each once the sheet is hidden. */
@Composable
fun ConfirmButtons(label: String, hide: (() -> Unit) -> Unit, onConfirm: () -> Unit, onCancel: () -> Unit) {
    PrimaryButton(label, { hide(onConfirm) })
    TextActionButton(stringResource(R.string.action_cancel), { hide(onCancel) })
}

/** [ConfirmButtons] answering "Confirm". */
@Composable
fun AskButtons(onConfirm: () -> Unit, hide: (() -> Unit) -> Unit, onCancel: () -> Unit) {
    ConfirmButtons(stringResource(R.string.utils_confirm), hide, onConfirm, onCancel)
}
