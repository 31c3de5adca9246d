/*
 * Builds the sign-in form as one centered column: app header, a title with a sign-up switch,
 * username and password fields, a forgot-password link, an error label when one exists, the submit
 * button and, on Android 11 and newer, a mail sign-in button. All field text is kept in
 * MutableState objects that the caller owns. Pressing Done in the username field moves focus to
 * the password field. Pressing Done in the password field calls submitLogin with the same
 * arguments as the submit button. Sign-up and recovery are reached by setting flags on the view
 * model, not by navigating from here.
 */
package app.recovery

import android.content.Context
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.calendar.DismissableLabel
import app.calendar.sync.CalendarViewModel
import app.theme.Typography
import app.ui.auth.submitLogin
import app.ui.common.CalendarWidgets
import app.ui.common.PrimaryButton
import me.galvoza.calendar.R
import me.galvoza.calendar.data.AnsweringApps

/**
 * Most controls are disabled while viewModel.isLoading is true, but the submit button follows
 * isEnabled instead, and isEnabled is also passed to submitLogin. This code only ever sets
 * dismissedState to true, and skipPrompt affects nothing but the mail button's spinner.
 */
@Composable
internal fun AccountFormContent(
    usernameState: MutableState<String>,
    usernameFocusRequester: FocusRequester,
    viewModel: CalendarViewModel,
    passwordFocusRequester: FocusRequester,
    isEnabled: Boolean,
    focusManager: FocusManager,
    skipPrompt: Boolean,
    context: Context,
    dismissedState: MutableState<Boolean>,
    passwordState: MutableState<String>,
) {
    // widthIn comes before padding, so the column is at most 480dp wide overall and its content is
    // at most 432dp wide after the 24dp padding on each side.
    Column(
        modifier = Modifier
            .widthIn(max = 480.dp)
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .padding(bottom = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CalendarWidgets.AppTitleHeader()
        
        Spacer(modifier = Modifier.height(72.dp))
        
        // The title's trailing slot holds the sign-up switch, which clears errorMessage before it
        // sets signingUp.
        CalendarWidgets.BigTitle(
            stringResource(2131821120)
        ) {
            // Switches to the sign-up form.
            TextButton(
                onClick = {
                    viewModel.errorMessage = null
                    viewModel.signingUp = true
                },
                enabled = !viewModel.isLoading,
            ) {
                Text(stringResource(R.string.sign_up), color = CalendarWidgets.getAccentColor(), style = Typography.labelLarge)
            }
        }
        
        CalendarWidgets.Caption(
            stringResource(2131821123)
        )
        
        // Each edit is written straight back to usernameState, and the field's onDone moves focus
        // to the password field.
        CalendarWidgets.UsernameField(
            username = usernameState.value,
            onValueChange = { usernameState.value = it },
            modifier = Modifier.focusRequester(usernameFocusRequester),
            enabled = !viewModel.isLoading,
            onDone = { passwordFocusRequester.requestFocus() },
        )
        
        CalendarWidgets.Caption(
            stringResource(2131821127),
            modifier = Modifier.padding(top = 20.dp)
        )
        
        // The same string serves as both the caption above and this field's label. Finishing input
        // here submits exactly as the button does.
        CalendarWidgets.PasswordField(
            value = passwordState.value,
            onValueChange = { passwordState.value = it },
            modifier = Modifier.focusRequester(passwordFocusRequester),
            enabled = !viewModel.isLoading,
            label = stringResource(2131821127),
            onDone = {
                submitLogin(isEnabled, viewModel, focusManager, usernameState, passwordState)
            },
        )
        
        // The full-width Box centers the link whatever the link's own width is.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            CalendarWidgets.TextLink(
                stringResource(2131821124),
                onClick = {
                    // Forgot password opens the recovery flow.
                    viewModel.showRecovery = true
                },
                enabled = !viewModel.isLoading,
                color = CalendarWidgets.primaryLinkColor(),
                background = CalendarWidgets.secondaryLinkColor()
            )
        }
        
        // The sign-in's error appears only while there is one. Tapping it clears it.
        viewModel.errorMessage?.let { notice ->
            DismissableLabel(
                text = notice,
                onDismiss = { viewModel.errorMessage = null }
            )
        }
        
        // The label changes to a loading text while a request runs, but whether the button is
        // enabled depends on isEnabled alone.
        PrimaryButton(
            stringResource(if (viewModel.isLoading) 2131821121 else 2131821120),
            {
                submitLogin(isEnabled, viewModel, focusManager, usernameState, passwordState)
            },
            loading = viewModel.isLoading,
            enabled = isEnabled,
        )
        
        // The mail sign-in option needs API level 30 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The spinner shows while viewModel.signingIn is true unless skipPrompt is set. A
            // click sets dismissedState only when openAnsweringApp returns false.
            signInWithMailButton(
                enabled = !viewModel.isLoading,
                loading = viewModel.signingIn && !skipPrompt,
                onClick = {
                    // The offer to get the mail app shows only when none is installed to ask.
                    if (!viewModel.openAnsweringApp(context))
                        dismissedState.value = true
                }
            )
        }
    }
}
