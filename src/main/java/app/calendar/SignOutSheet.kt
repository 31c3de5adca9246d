/*
 * Builds sheet bodies as composable lambdas that receive the host's hide or close function.
 * askContent wraps caller content between a header and answer buttons. signOutContent reads the
 * session and pendingCount from the view model, then shows an avatar, a heading, the email and an
 * optional pending-count line. Below these sit a sign-out button and a cancel button, and both
 * read the caller-owned signingOut state. The sign-out click passes that same holder to
 * viewModel.signOut.
 */
package app.calendar

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.calendar.sync.CalendarViewModel
import app.theme.Typography as AppTypography
import app.theme.appColors
import app.ui.common.Avatar
import app.ui.common.PrimaryButton
import app.ui.common.SheetButtons
import app.ui.common.SheetHeader
import app.ui.common.TextActionButton
import dialogs.AskButtons

/** Ask-sheet body: header, the caller's content and the answer buttons. */
internal fun askContent(
    title: String,
    content: @Composable ColumnScope.() -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
): @Composable ColumnScope.(hide: (() -> Unit) -> Unit) -> Unit = { hide ->
    SheetHeader(title)
    content()
    SheetButtons {
        // AskButtons takes hide between the two callbacks, a different order from ConfirmButtons
        // in detailAskContent.
        AskButtons(onConfirm, hide, onCancel)
    }
}

/**
 * Sign-out confirmation sheet. The account name falls back to [email] when there is no session
 * or its name is empty.
 */
internal fun signOutContent(
    viewModel: CalendarViewModel,
    email: String,
    onCancel: () -> Unit,
    signingOut: MutableState<Boolean>,
): @Composable ColumnScope.(close: (() -> Unit) -> Unit) -> Unit = { close ->
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // The session may be null, and the name fallback below handles that.
        val session = viewModel.session
        // A null session, or a session whose name is empty, yields email. A non-empty name is used
        // as is.
        val name = session?.name?.takeIf { it.isNotEmpty() } ?: email
        // If both the session name and email are empty, the avatar receives an empty string.
        Avatar(name, 56f)
        Text(
            text = stringResource(2131821100),
            modifier = Modifier.padding(top = 16.dp).semantics { heading() },
            color = appColors().onSurface,
            textAlign = TextAlign.Center,
            style = AppTypography.titleLarge,
        )
        // An empty email hides this line entirely rather than showing a blank row.
        if (email.isNotEmpty()) {
            Text(
                text = email,
                modifier = Modifier.padding(top = 4.dp),
                color = appColors().onSurfaceVariant,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTypography.bodyLarge,
            )
        }
        // Zero or negative counts hide the line. A count of 3 is passed both as the plural
        // quantity and as the format argument.
        val pendingCount = viewModel.pendingCount
        if (pendingCount > 0) {
            Text(
                text = pluralStringResource(2131689504, pendingCount, pendingCount),
                modifier = Modifier.padding(top = 12.dp),
                color = appColors().muted,
                textAlign = TextAlign.Center,
                style = AppTypography.bodyMedium,
            )
        }
        // The "confirmSignOut" test tag identifies this button. Its fourth argument is
        // signingOut.value, while the cancel button gets the negation.
        PrimaryButton(
            stringResource(2131821093),
            { viewModel.signOut(signingOut) },
            Modifier.padding(top = 24.dp).testTag("confirmSignOut"),
            signingOut.value,
            true,
        )
        // Cancel goes through close(onCancel), so the sheet's close function decides when onCancel
        // runs. It receives !signingOut.value, so the flag flips to false while signing out.
        TextActionButton(
            stringResource(2131820585),
            { close(onCancel) },
            Modifier.padding(top = 4.dp),
            !signingOut.value,
            true,
        )
    }
}
