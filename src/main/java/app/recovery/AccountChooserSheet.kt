/*
 * Builds the body of an account-choosing bottom sheet inside a caller's Column, plus a dialog
 * wrapper that hosts it in AppBottomSheet. The chooser draws a header and a divider, then branches
 * on the account list: exactly one account gets a single row with a primary button, while zero or
 * several get a bordered list of tappable rows. hasSelection drives a busy state in both branches,
 * which disables, fades or shows progress on controls, and selectedId marks which list row is in
 * flight. Taps leave through onSelect, and the footer text button passes onAddAccount into
 * onDismiss.
 */
package app.recovery

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.ui.common.AppBottomSheet
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.firstName as firstToken
import app.ui.common.PrimaryButton as showActionButton
import app.ui.common.AppIcon as showIcon
import app.ui.common.ErrorText as showOptionalText
import app.ui.common.AccountRow as showReadyItem
import app.ui.common.TextActionButton as showTextButton
import me.galvoza.calendar.data.Ready
import app.theme.ColorTokens
import app.theme.Typography

@Composable
fun ColumnScope.AccountChooserSheet(
    accounts: List<Ready>,
    message: String?,
    hasSelection: Boolean,
    onSelect: (Ready) -> Unit,
    onDismiss: (() -> Unit) -> Unit,
    onAddAccount: () -> Unit,
    selectedId: String?,
) {
    // Header row: logo + title.
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The logo is decorative: a null content description keeps it out of accessibility focus,
        // so the heading text alone announces the sheet.
        Image(
            painter = painterResource(2131230888),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
        )

        Spacer(Modifier.width(8.dp))

        // Marked as a heading so screen-reader users can jump straight to the sheet title.
        Text(
            text    = stringResource(2131820632),
            modifier = Modifier.semantics { heading() },
            color   = ColorTokens.current.onSurface,
            style   = Typography.displaySmall.copy(fontSize = 17.sp, lineHeight = 22.sp),
        )
    }

    // Divider.
    Box(
        Modifier
            .padding(top = 12.dp)
            .fillMaxWidth()
            .height(1.dp)
            .background(ColorTokens.current.outline.copy(alpha = 0.7f), RectangleShape)
    )

    // singleOrNull yields null for an empty list as well as for two or more accounts, so both of
    // those cases fall to the list branch; only a list of exactly one account takes this branch.
    val selectedAccount = accounts.singleOrNull()
    if (selectedAccount != null) {
        // Selected single account row.
        showReadyItem(
            selectedAccount,
            Modifier
                .padding(vertical = 18.dp)
                .semantics(mergeDescendants = true) {}
                .testTag("chooserAccount"),
        )
        showOptionalText(message)
        // Order matters here: the busy state wins over an error message. For example, hasSelection
        // false with a non-null message gives the second string, and hasSelection false with a
        // null message gives a label formatted with the account's first token.
        val label = when {
            hasSelection -> stringResource(2131820633)
            message   != null -> stringResource(2131820979)
            else -> stringResource(2131820627, firstToken(selectedAccount))
        }
        // The button reports loading for as long as hasSelection is true; its click still hands
        // the one account to onSelect.
        showActionButton(
            text      = label,
            onClick   = { onSelect(selectedAccount) },
            modifier  = Modifier.testTag("continueAs"),
            loading = hasSelection,
        )
    } else {
        // List of all accounts.
        val countLabel = stringResource(2131820633)
        val listContainerModifier = Modifier
            .padding(vertical = 14.dp)
            .fillMaxWidth()
        // This builds on the padded modifier, so clip and border are applied after the vertical
        // padding and the rounded outline sits inside that 14dp margin.
        val listBackgroundModifier = listContainerModifier
            .clip(RoundedCornerShape(16.dp))
            .border(1.dp, ColorTokens.current.outline.copy(alpha = 0.7f), RoundedCornerShape(16.dp))
        Column(modifier = listBackgroundModifier) {
            accounts.forEachIndexed { index, account ->
                if (index > 0) {
                    // A divider goes above every row except the first, so n accounts produce n-1
                    // dividers, each inset 72dp from the start edge.
                    Box(
                        Modifier
                            .padding(start = 72.dp)
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(ColorTokens.current.outline.copy(alpha = 0.7f), RectangleShape)
                    )
                }
                // While busy, only the account being signed in stays fully visible.
                val isSelected = hasSelection && (account.address == selectedId)
                // clickable comes before alpha and padding, so the padded area is part of the tap
                // target. While hasSelection is true every row is disabled, and every row except
                // the one matching selectedId drops to 45% opacity.
                showReadyItem(
                    account,
                    Modifier
                        .fillMaxWidth()
                        .clickable(
                            enabled = !hasSelection,
                            onClickLabel = stringResource(2131820627, firstToken(account)),
                            role = Role.Button,
                            onClick = { onSelect(account) },
                        )
                        .alpha(if (hasSelection && !isSelected) 0.45f else 1f)
                        .padding(horizontal = 14.dp, vertical = 12.dp)
                        .semantics(mergeDescendants = true) {
                            // Only the in-flight row gets a state description, and it reuses the
                            // same string as the busy button label in the single-account branch.
                            if (isSelected) stateDescription = countLabel
                        }
                        .testTag("chooserAccount"),
                    extra = {
                        if (isSelected) CircularProgressIndicator(Modifier.size(18.dp))
                    },
                )
            }
        }
        showOptionalText(message)
    }

    // Footer.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = if (selectedAccount == null) 0.dp else 12.dp)
            .semantics(mergeDescendants = true) {},
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        showIcon(16f)
        Spacer(Modifier.width(6.dp))
        Text(
            text  = stringResource(2131820626),
            color = ColorTokens.current.onSurfaceVariant,
            style = Typography.titleMedium,
        )
    }
    // Disabled while busy; a tap calls onDismiss with onAddAccount as its argument rather than
    // invoking onAddAccount directly.
    showTextButton(
        text      = stringResource(2131821214),
        onClick   = { onDismiss(onAddAccount) },
        modifier  = Modifier.padding(top = 4.dp),
        enabled   = !hasSelection,
    )
}

/**
 * The companion mail app's accounts in a sheet (AccountChooserSheet): [onSelect] gets the chosen
 * account; the sheet cannot be dismissed while [signingIn].
 */
@Composable
fun AccountPickerDialog(
    accounts: List<Ready>,
    signingIn: Boolean,
    selectedId: String,
    message: String?,
    onSelect: (Ready) -> Unit,
    onDismiss: () -> Unit,
) {
    // The second argument makes the sheet dismissible only while no sign-in is running.
    AppBottomSheet(onDismiss, !signingIn) { hide ->
        Column(Modifier.padding(start = 24.dp, end = 24.dp, bottom = 24.dp)) {
            // Arguments are positional: signingIn fills hasSelection, the sheet's hide callback
            // fills the chooser's onDismiss slot, and this dialog's onDismiss fills onAddAccount,
            // so the footer text button hands onDismiss to hide.
            AccountChooserSheet(accounts, message, signingIn, onSelect, hide, onDismiss, selectedId)
        }
    }
}
