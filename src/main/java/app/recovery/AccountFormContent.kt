package app.recovery

import android.content.Context
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.calendar.sync.CalendarViewModel
import app.calendar.ui3.NoticeText
import app.calendar.ui3.PlainText
import app.calendar.SettingsScreen
import app.ui.auth.AuthenticatorSupport
import app.ui.common.CalendarWidgets
import me.galvoza.calendar.data.AnsweringApps

@Composable
private fun AccountFormContent(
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
    // Width is capped at 480dp before filling, so narrow screens use their full width and wide
    // screens stay at 480dp.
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
        
        AuthenticatorSupport(modifier = Modifier.height(72.dp))
        
        CalendarWidgets.BigTitle(
            stringResource(2131821120)
        ) {
            SettingsScreen(viewModel)
        }
        
        CalendarWidgets.Caption(
            stringResource(2131821123)
        )
        
        // The keyboard's done action moves focus to the password field instead of submitting.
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
        
        CalendarWidgets.PasswordTextField(
            password = passwordState.value,
            onPasswordChange = { passwordState.value = it },
            modifier = Modifier.focusRequester(passwordFocusRequester),
            isEnabled = !viewModel.isLoading,
            label = stringResource(2131821127),
            onDone = {
                if (isEnabled && !viewModel.isLoading) {
                    // The same guard and steps as the sign-in row below, so the keyboard action
                    // and the row cannot start a second sign-in while one is loading. Clearing
                    // focus first closes the keyboard.
                    focusManager.clearFocus()
                    viewModel.signIn(usernameState.value, passwordState.value)
                }
            },
        )
        
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            PlainText(
                stringResource(2131821124),
                onClick = {
                    viewModel.onHelpClick()
                },
                isEnabled = !viewModel.isLoading,
                textColor = CalendarWidgets.primaryLinkColor(),
                secondaryColor = CalendarWidgets.secondaryLinkColor()
            )
        }
        
        // The notice appears only while getAddress() returns non-null. Tapping it clears the
        // address and removes the notice.
        viewModel.getAddress()?.let { address ->
            NoticeText(
                text = address,
                onClick = { viewModel.clearAddress() }
            )
        }
        
        // The label switches while loading. The row stays tappable only when isEnabled is true and
        // no load is running.
        CalendarWidgets.ClickableRow(
            stringResource(if (viewModel.isLoading) 2131821121 else 2131821120),
            isEnabled,
            viewModel.isLoading,
            null
        ) {
            if (isEnabled && !viewModel.isLoading) {
                focusManager.clearFocus()
                viewModel.signIn(usernameState.value, passwordState.value)
            }
        }
        
        // The mail sign-in option needs API level 30 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AppSignInHelper.signInWithMailButton(
                enabled = !viewModel.isLoading,
                visible = viewModel.multiSelect.value && !skipPrompt,
                onClick = {
                    AnsweringApps.open(context)
                    dismissedState.value = true
                }
            )
        }
    }
}
