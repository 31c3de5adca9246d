package app.calendar.ui3

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.Devices
import androidx.compose.material.icons.outlined.PersonRemove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import app.calendar.sync.CalendarViewModel
import app.theme.ColorTokens
import calendar.ui.SettingsRow
import screen.call
import screen.read
import screen.roleGroup

/**
 * The account rows of the settings' account panel: the account (its details), sign out other
 * devices, sign out and remove the account. R8 had merged this body into SessionsContent as its
 * kind 3; its three states open the matching sheets.
 */
class AccountRows : (Any?, Any?, Any?) -> Any {
    @JvmField val requestedCalendarMode: MutableState<Boolean>
    @JvmField val dayFormatter: Any?
    @JvmField val metrics: Any?
    @JvmField val colors: Any?
    @JvmField val timeFormatter: Any?

    /**
     * An empty account string is allowed. The kind 3 branch then skips the account row and still
     * draws the three action rows.
     */
    constructor(account: String, viewModel: CalendarViewModel, state: MutableState<Boolean>, signOutState: MutableState<Boolean>, removeState: MutableState<Boolean>) {
        dayFormatter = account
        colors = viewModel
        requestedCalendarMode = state
        timeFormatter = signOutState
        metrics = removeState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any {
        val modifier = Modifier
        val state = requestedCalendarMode
        val empty = Composer.Empty
        val composer = o1 as Composer
        val changed = (o2 as Number).toInt()
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            composer.startReplaceableGroup(1996254358)
            val account = dayFormatter as String
            val length = account.length
            // An empty string skips the account row, including its icon and handler.
            if (length > 0) {
                val accountLabel = read(composer) { stringResource(2131820581) }
                val role = roleGroup(0, 5004770, composer)
                val viewModel = colors as CalendarViewModel
                val invalid = composer.changedInstance(viewModel)
                var onClick = composer.rememberedValue()
                if (invalid || onClick === empty) {
                    onClick = { viewModel.accountsOpen = true }
                    composer.updateRememberedValue(onClick)
                }
                composer.endReplaceableGroup()
                val accountModifier = modifier.clickable(onClickLabel = accountLabel, role = role, onClick = onClick as () -> Unit)
                val accountIcon = Icons.Outlined.AccountCircle
                val trailing: @Composable RowScope.() -> Unit = { Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, null) }
                call(composer) { SettingsRow(account, accountModifier, false, icon = accountIcon, trailing = trailing) }
            }
            composer.endReplaceableGroup()
            val signOutOthersLabel = read(composer) { stringResource(2131821094) }
            val signOutOthersRole = roleGroup(0, 5004770, composer)
            var onSignOutOthers = composer.rememberedValue()
            // No keys are checked, so the handler made on the first composition keeps the
            // state object it captured then.
            if (onSignOutOthers === empty) {
                onSignOutOthers = { state.value = true }
                composer.updateRememberedValue(onSignOutOthers)
            }
            composer.endReplaceableGroup()
            val signOutOthersModifier = modifier.clickable(role = signOutOthersRole, onClick = onSignOutOthers as () -> Unit)
                .testTag("signOutOthers")
            // This is the same test as the account row's `length > 0`, recomputed here for
            // the sign-out-others row.
            val hasAccount = account.length > 0
            val devicesIcon = Icons.Outlined.Devices
            call(composer) { SettingsRow(signOutOthersLabel, signOutOthersModifier, hasAccount, icon = devicesIcon) }
            val signOutLabel = read(composer) { stringResource(2131821093) }
            val signOutRole = roleGroup(0, 5004770, composer)
            var onSignOut = composer.rememberedValue()
            // As with the sign-out-others handler, no keys are checked, so signOutState is
            // captured only on the first pass.
            if (onSignOut === empty) {
                val signOutState = timeFormatter as MutableState<Boolean>
                onSignOut = { signOutState.value = true }
                composer.updateRememberedValue(onSignOut)
            }
            composer.endReplaceableGroup()
            val signOutModifier = modifier.clickable(role = signOutRole, onClick = onSignOut as () -> Unit)
            call(composer) { SettingsRow(signOutLabel, signOutModifier, false, ColorTokens.schemeFor(composer).error, Icons.AutoMirrored.Outlined.Logout) }
            val removeLabel = read(composer) { stringResource(2131821081) }
            val removeRole = roleGroup(0, 5004770, composer)
            var onRemove = composer.rememberedValue()
            if (onRemove === empty) {
                val removeState = metrics as MutableState<Boolean>
                onRemove = { removeState.value = true }
                composer.updateRememberedValue(onRemove)
            }
            composer.endReplaceableGroup()
            val removeModifier = modifier.clickable(role = removeRole, onClick = onRemove as () -> Unit)
            val danger = ColorTokens.schemeFor(composer).error
            val removeIcon = Icons.Outlined.PersonRemove
            call(composer) { SettingsRow(removeLabel, removeModifier, false, danger, removeIcon) }
        }
        return Unit
    }
}
