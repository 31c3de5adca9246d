package app.calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.calendar.sync.CalendarViewModel
import app.calendar.ui3.AccountRows
import app.ui.common.AppBottomSheet
import calendar.ui.SettingsRow
import me.galvoza.calendar.R
import util.CalendarUiHelpers

/**
 * The settings' account panel: the account rows and the sheets their three states open (sign out,
 * sign out other devices with a confirm, remove the account with the delete form), and a row that
 * opens the change-password sheet.
 */
@Composable
fun AccountPanel(viewModel: CalendarViewModel) {
    val signOutOthers = remember { mutableStateOf(false) }
    val signOut = remember { mutableStateOf(false) }
    val remove = remember { mutableStateOf(false) }
    val signingOut = remember { mutableStateOf(false) }
    val changePassword = remember { mutableStateOf(false) }
    Column {
        AccountRows(viewModel.address, viewModel, signOutOthers, signOut, remove)(this, currentComposer, 0)
        SettingsRow(stringResource(R.string.edit_password), Modifier.clickable { changePassword.value = true }, icon = Icons.Outlined.Lock)
    }
    if (changePassword.value) ChangePasswordSheet(viewModel) { changePassword.value = false }
    if (signOut.value) {
        AppBottomSheet({ signOut.value = false }, !signingOut.value) { hide ->
            Column { signOutContent(viewModel, viewModel.address, { signOut.value = false }, signingOut)(this, hide) }
        }
    }
    if (signOutOthers.value) {
        AppBottomSheet({ signOutOthers.value = false }) { hide ->
            val ask = askContent(stringResource(R.string.sign_out_others), {}, {
                signOutOthers.value = false
                viewModel.launchGuarded { viewModel.api.signOutOthers() }
            }, { signOutOthers.value = false })
            Column { ask(hide) }
        }
    }
    if (remove.value) CalendarUiHelpers.rememberDeleteAccountDialogState(viewModel) { remove.value = false }
}
