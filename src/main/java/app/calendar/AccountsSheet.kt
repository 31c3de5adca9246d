package app.calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.calendar.sync.AccountsViewModel
import app.calendar.sync.CalendarViewModel
import app.theme.Typography
import app.theme.appColors
import app.ui.common.AppBottomSheet
import app.ui.common.Avatar
import me.galvoza.calendar.R
import me.galvoza.calendar.core.AccountRow

/**
 * The accounts sheet, shown while [CalendarViewModel.accountsOpen] is set (the settings'
 * account row sets it): the shown account, the other accounts of this device (a tap switches to a
 * signed-in one, or opens the sign-in form of a signed-out one's slot) and "Add account" while a
 * slot is free (the sign-in form for a new slot). A plain sheet in place of
 * ui3/AccountPickerSheet.kt, which stays out of the build (README).
 */
@Composable
fun AccountsSheet(viewModel: CalendarViewModel) {
    val manager = viewModel.accountManager ?: return
    val close = { viewModel.accountsOpen = false }
    AppBottomSheet(close) { _ ->
        Column(Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 24.dp, vertical = 8.dp)) {
            val accounts = manager.accounts
            val active = accounts.row(viewModel.accountId) ?: AccountRow(viewModel.accountId, viewModel.address)
            AccountLine(active, Modifier)
            val others = accounts.frontFirst().filter { it.slot != viewModel.accountId }
            if (others.isNotEmpty()) {
                Text(stringResource(R.string.accounts_other_title), Modifier.padding(top = 16.dp), appColors().onSurfaceVariant, style = Typography.labelLarge)
            }
            for (row in others) {
                AccountLine(row, Modifier.clickable(role = Role.Button) { close(); switchTo(manager, row) }.testTag("switchAccount"))
            }
            // Every slot (0-4) taken by a signed-in account: nothing more can be added.
            if (accounts.freeSlot() != null) {
                val add = {
                    close()
                    viewModel.updateSyncState(null)
                    manager.selectAccount(null)
                }
                Text(
                    stringResource(R.string.system_add_account),
                    Modifier.fillMaxWidth().clickable(role = Role.Button, onClick = add).testTag("addAccount").padding(vertical = 16.dp),
                    appColors().accent,
                    style = Typography.titleMedium,
                )
            }
        }
    }
}

/** The model of [row]'s slot becomes the shown one; a slot without one (signed out) signs in again. */
private fun switchTo(manager: AccountsViewModel, row: AccountRow) {
    val model = manager.models.firstOrNull { it.accountId == row.slot }
    if (model != null) manager.switchModel(model, manager.activeModel) else manager.selectAccount(row.address)
}

@Composable
private fun AccountLine(row: AccountRow, modifier: Modifier) {
    val name = row.name.trim().ifEmpty { row.address }
    Row(modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Avatar(name)
        Spacer(Modifier.width(14.dp))
        Column {
            Text(name, color = appColors().onSurface, style = Typography.bodyLarge)
            if (name != row.address) Text(row.address, color = appColors().onSurfaceVariant, style = Typography.bodySmall)
        }
    }
}
