/*
 * Builds the sign-in code step. `TwoStepScreen` keeps the typed code and a sheet flag in saveable
 * state and derives `isSecondStep` from whether `codeMethods` contains "totp". It invokes one
 * remembered `CaptchaScreen` inside a scrolling column. `CaptchaScreen` draws the title, and in
 * the second step it adds the six-box code field, a paste action and a submit button, then shows
 * an error banner and the token and cancel actions. Each click handler is cached in the composer's
 * remembered slot and rebuilt only when the `viewModel` instance changes, or the clipboard as well
 * for paste. Setting `tokenState` to true makes `TwoStepScreen` show the sheet.
 */
package app.recovery

import screen.call
import screen.read
import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import util.CalendarUiHelpers
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.calendar.ui2.MessageBanner
import app.theme.ColorTokens
import app.theme.Typography as AppTypography
import app.ui.common.PrimaryButton
import app.ui.common.TextActionButton
import app.calendar.sync.CalendarViewModel

// Content of the verification screen: title, code input with paste button, error message,
// submit button and the remaining actions.
class CaptchaScreen(
    val isSecondStep: Boolean,
    val viewModel: CalendarViewModel,
    activity: Activity,
    val codeState: MutableState<String>,
    val tokenState: MutableState<Boolean>,
) : (Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        // `p1` is the composer and `p2` the changed flags.
        val composer = p1 as Composer
        // Drawing is skipped only when the low two bits equal 2 and composer.skipping is true.
        if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val isSecondStep = this.isSecondStep
            // The title resource depends only on `isSecondStep`.
            val title = read(composer) { stringResource(if (isSecondStep) 2131821213 else 2131821216) }
            val titleStyle = AppTypography.titleLarge
            val titleColor = ColorTokens.schemeFor(composer).onSurfaceVariant
            val modifier = Modifier
            call(composer) { Text(title, modifier.padding(32.dp, 12.dp), titleColor, textAlign = TextAlign.Center, style = titleStyle) }
            call(composer) { Spacer(modifier.height(20.dp)) }
            val columnModifier = modifier.padding(horizontal = 24.dp)
            val horizontalAlignment = Alignment.CenterHorizontally
            val arrangement = Arrangement.spacedBy(16.dp)
            call(composer) { Column(columnModifier, arrangement, horizontalAlignment) {
            // Every `startReplaceableGroup` is paired with an `endReplaceableGroup`, here at 143,
            // so remembered slots stay aligned when the branches below appear or disappear.
            composer.startReplaceableGroup(-1850198116)
            val empty = Composer.Empty
            val viewModel = this@CaptchaScreen.viewModel
            val codeState = this@CaptchaScreen.codeState
            if (isSecondStep) {
                val code = codeState.value as String
                composer.startReplaceableGroup(-1633490746)
                val viewModelChanged = composer.changedInstance(viewModel)
                // The remembered slot holds the lambda from the previous composition, or
                // `Composer.Empty` on the first pass.
                var onCodeChange = composer.rememberedValue()
                if (viewModelChanged || onCodeChange === empty) {
                    // Only digits are kept and at most six of them: "a1b2c3" becomes "123", and
                    // "12345678" becomes "123456".
                    onCodeChange = { input: String -> codeState.value = input.filter { it.isDigit() }.take(6) }
                    composer.updateRememberedValue(onCodeChange)
                }
                composer.endReplaceableGroup()
                call(composer) { CodeBoxesField(code, onCodeChange as (String) -> Unit) }
                // Clipboard and label are read each composition; the paste lambda captures this
                // clipboard instance, which is why it is a rebuild key.
                val clipboard = read(composer) { LocalClipboardManager.current } as ClipboardManager
                val pasteLabel = read(composer) { stringResource(2131821217) }
                composer.startReplaceableGroup(-1746271574)
                val pasteInputsChanged = composer.changedInstance(clipboard) or composer.changedInstance(viewModel)
                var onPaste = composer.rememberedValue()
                if (pasteInputsChanged || onPaste === empty) {
                    // A clipboard with no text leaves the code unchanged; "Code: 987 654 321"
                    // filters to "987654321" and is cut to "987654".
                    onPaste = { clipboard.getText()?.text?.filter { it.isDigit() }?.take(6)?.let { codeState.value = it } }
                    composer.updateRememberedValue(onPaste)
                }
                composer.endReplaceableGroup()
                call(composer) { TextActionButton(pasteLabel, onPaste as () -> Unit) }
            }
            composer.endReplaceableGroup()
            // The banner shows only while `errorMessage` is non-null, and its dismiss sets the
            // message back to null.
            val message = viewModel.errorMessage
            composer.startReplaceableGroup(-1850188181)
            if (message != null) {
                composer.startReplaceableGroup(5004770)
                val viewModelChanged = composer.changedInstance(viewModel)
                var onDismiss = composer.rememberedValue()
                if (viewModelChanged || onDismiss === empty) {
                    onDismiss = { viewModel.errorMessage = null }
                    composer.updateRememberedValue(onDismiss)
                }
                composer.endReplaceableGroup()
                call(composer) { MessageBanner(message, onDismiss as () -> Unit) }
            }
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-1850186073)
            if (isSecondStep) {
                // The label switches while `isLoading` is true, and `loading` also goes to the
                // button.
                val submitLabel = read(composer) { stringResource(if (viewModel.isLoading) 2131821221 else 2131821220) }
                // Because input is capped at six digits, a length of 6 means a full code; "12345"
                // leaves submit disabled.
                val codeComplete = (codeState.value as String).length == 6
                val loading = viewModel.isLoading
                composer.startReplaceableGroup(-1633490746)
                val viewModelChanged = composer.changedInstance(viewModel)
                var onSubmit = composer.rememberedValue()
                if (viewModelChanged || onSubmit === empty) {
                    // `codeState.value` is read at click time, so the latest code is submitted,
                    // not the one captured during composition.
                    onSubmit = { viewModel.submitCode(codeState.value) }
                    composer.updateRememberedValue(onSubmit)
                }
                composer.endReplaceableGroup()
                call(composer) { PrimaryButton(submitLabel, onSubmit as () -> Unit, Modifier, loading, enabled = codeComplete) }
            }
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-1850180090)
            composer.endReplaceableGroup()
            val tokenLabel = read(composer) { stringResource(2131820898) }
            composer.startReplaceableGroup(-1633490746)
            val viewModelChanged = composer.changedInstance(viewModel)
            var onToken = composer.rememberedValue()
            if (viewModelChanged || onToken === empty) {
                // This flag is the `lostDevice` state that `TwoStepScreen` reads to open the
                // sheet.
                onToken = { tokenState.value = true }
                composer.updateRememberedValue(onToken)
            }
            composer.endReplaceableGroup()
            // The token and cancel actions are both disabled while the view model is loading.
            val tokenEnabled = !viewModel.isLoading
            call(composer) { TextActionButton(tokenLabel, onToken as () -> Unit, Modifier, tokenEnabled) }
            val cancelLabel = read(composer) { stringResource(2131821214) }
            composer.startReplaceableGroup(5004770)
            val cancelInputsChanged = composer.changedInstance(viewModel)
            var onCancel = composer.rememberedValue()
            if (cancelInputsChanged || onCancel === empty) {
                // The bound reference captures the current `viewModel`, so it must be rebuilt when
                // that instance changes.
                val cancelSecondStep: () -> Unit = viewModel::cancelSecondStep
                composer.updateRememberedValue(cancelSecondStep)
                onCancel = cancelSecondStep
            }
            composer.endReplaceableGroup()
            val cancelEnabled = !viewModel.isLoading
            call(composer) { TextActionButton(cancelLabel, onCancel as () -> Unit, Modifier, cancelEnabled) }
            } }
        }
        return Unit
    }
}

/**
 * The sign-in's code step (the account is NEEDS_CODE): the screen above, with the lost-device sheet
 * over it once "Lost your device?" was pressed. A code from an authenticator app is asked for when
 * the server offers "totp"; otherwise only the way out through the recovery email shows.
 */
@Composable
fun TwoStepScreen(viewModel: CalendarViewModel) {
    // The cast requires the composition's context to be an Activity.
    val activity = LocalContext.current as Activity
    // `rememberSaveable` keeps the typed code and the sheet flag across configuration changes.
    val code = rememberSaveable { mutableStateOf("") }
    val lostDevice = rememberSaveable { mutableStateOf(false) }
    val isSecondStep = "totp" in viewModel.codeMethods
    // `code` and `lostDevice` are the same state objects on every pass, so they need not be keys;
    // a change in `isSecondStep` or `viewModel` builds a new screen.
    val screen = remember(isSecondStep, viewModel, activity) { CaptchaScreen(isSecondStep, viewModel, activity, code, lostDevice) }
    Column(
        Modifier.fillMaxSize().background(ColorTokens.current.background).safeDrawingPadding().verticalScroll(rememberScrollState()),
    ) {
        // Passing 0 as the changed flags means the screen's skip check never applies to this call.
        screen(currentComposer, 0)
    }
    if (lostDevice.value) {
        // The callback resets the flag, which removes the sheet on the next composition.
        CalendarUiHelpers.rememberDeleteAccountSheetState(viewModel) { lostDevice.value = false }
    }
}
