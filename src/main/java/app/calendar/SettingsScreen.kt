package app.calendar

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calendar.components.rowItem
import app.calendar.dialogs.labeledAction
import app.calendar.theme.AppTypography
import app.calendar.theme.appColors
import app.calendar.sync.CalendarViewModel
import me.galvoza.calendar.R

/**
 * A composable where case picks one of six pieces of UI, all read from or acting on the view
 * model: a day-of-month title, an account icon, the account settings column, two signed-out error
 * panels, and a sign-in button for any other value. The two error panels enable their action only
 * while the view model is not loading.
 */
class SettingsScreen(private val currentValue: CalendarViewModel, private val case: Int) {
    @Composable
    operator fun invoke() {
        when (case) {
            // Only today's day of the month is passed, so the title does not follow the selected
            // date.
            0 -> monthTitle(currentValue.today.dayOfMonth)

            // The icon is chosen from the account address, has no content description and uses the
            // accent colour.
            1 -> Icon(
                iconFor(currentValue.address),
                null,
                Modifier.size(24.dp),
                appColors().accent,
            )

            // Chained padding adds up, so the content sits 120 dp from the top and 24 dp from the
            // other edges, inside a width capped at 480 dp.
            2 -> Column(
                modifier = Modifier
                    .widthIn(max = 480.dp)
                    .fillMaxWidth()
                    .padding(24.dp)
                    .padding(top = 96.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // With a null content description, screen readers skip the logo.
                Image(painterResource(R.drawable.app_logo), null, Modifier.size(56.dp))
                Text(
                    text = stringResource(R.string.settings_account_title),
                    modifier = Modifier.semantics { heading() },
                    color = appColors().onSurface,
                    style = AppTypography.titleLarge.copy(fontSize = 30.sp, lineHeight = 36.sp),
                )
                // With no session the body still renders, just without an account name.
                val accountName = currentValue.session?.accountName ?: ""
                Text(
                    text = stringResource(R.string.settings_account_body, accountName),
                    color = appColors().secondary,
                    style = AppTypography.bodyMedium,
                )
                rowItem(stringResource(R.string.settings_enter_code), { currentValue.showCodeEntry() })
                rowItem(stringResource(R.string.action_sign_out), { currentValue.signOut() }, false)
            }

            // The action is enabled only while isLoading is false, and it calls signIn through a
            // function reference.
            3 -> labeledAction(
                stringResource(R.string.mail_error_signed_out_title),
                stringResource(R.string.mail_error_signed_out_body),
                !currentValue.isLoading,
                currentValue::signIn,
            )

            // The same panel shape as case 3, but the trailing lambda calls signInAgain.
            4 -> labeledAction(
                stringResource(R.string.mail_error_session_expired_title),
                stringResource(R.string.mail_error_session_expired_body),
                !currentValue.isLoading,
            ) { currentValue.signInAgain() }

            else -> actionButton(stringResource(R.string.action_sign_in)) { currentValue.openSignIn() }
        }
    }
}
