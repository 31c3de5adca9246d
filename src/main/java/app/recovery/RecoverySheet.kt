package app.recovery

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import kotlinx.coroutines.CoroutineScope
import me.galvoza.calendar.R
import app.ui.common.CalendarWidgets
import util.CalendarUiHelpers
import app.calendar.sync.CalendarViewModel
import forms.PasswordAction
import app.calendar.StateSetterLambda
import app.recovery.WidgetComposables
import res.AppStrings

/**
 * Sheet body for setting a new password through recovery. It keeps no state of its own: it reads
 * and writes only the holders passed in, which the confirm action and the button row share.
 */
class RecoverySheet(
    val model: CalendarViewModel,
    val hasCodeStep: Boolean,
    val passwordFocus: FocusRequester,
    val codeFocus: FocusRequester,
    val passwordState: MutableState<*>,
    val errorsState: MutableState<*>,
    val isLocked: MutableState<Boolean>,
    val codeState: MutableState<*>,
    val email: String,
    val secret: String,
    val hint: String,
    val focusManager: FocusManager,
    val scope: CoroutineScope,
    val confirmState: MutableState<*>,
    val sendState: MutableState<*>,
    val onDismiss: () -> Unit,
) : (ColumnScope, (Any?) -> Unit, Composer, Int) -> Unit {

    /**
     * close goes to the button row so that row can dismiss the sheet. sheet and flags are not read
     * here.
     */
    override operator fun invoke(sheet: ColumnScope, close: (Any?) -> Unit, composer: Composer, flags: Int) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // A null session counts the same as one without a personal workspace, so it shows
            // recovery_ask_to_create.
            CalendarWidgets.TitleWithSubtitle(
                title = AppStrings.stringResource(R.string.recovery_access_auth, composer),
                subtitle = AppStrings.stringResource(
                    if (model.session?.hasPersonalWorkspace() == true) R.string.recovery_ask else R.string.recovery_ask_to_create,
                    composer,
                ),
                composable = composer,
                i = 0,
                i2 = 0,
            )
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                val passwordTitle = AppStrings.stringResource(R.string.edit_password, composer)
                CalendarUiHelpers.showTitle(
                    title = passwordTitle,
                    composable = composer,
                    i = 0,
                )
                // The states are typed MutableState<*>. These casts expect the text states to hold
                // String? and errorsState to hold a Map, and any other type throws
                // ClassCastException during composition.
                val value = passwordState.value as String?
                val value2 = (errorsState.value as Map<*, *>).containsKey("password")
                // All inputs can be edited only while isLocked is false, so a running submit
                // freezes every field at once.
                val value3 = !isLocked.value
                CalendarUiHelpers.showSectionCard(
                    value = value,
                    onValueChange = StateSetterLambda(3, passwordState),
                    labels = passwordTitle,
                    hasError = value2,
                    isCode = value3,
                    modifier = Modifier,
                    min = 7,
                    vert = 6,
                    change = true,
                    end = false,
                    callBack = PasswordAction(1, passwordFocus, codeFocus, hasCodeStep),
                    composable = composer,
                    i = 115015728,
                    i2 = 0,
                    i3 = 512,
                )
                // Each field's message is read from errorsState under the field's own key:
                // "password", "code" or "confirm".
                val str10 = (errorsState.value as Map<*, *>)["password"] as String?
                if (str10 != null) {
                    CalendarWidgets.StyledLabel(
                        text = str10,
                        validity = InputWarning.WRONG,
                        modifier = null,
                        b = false,
                        composable = composer,
                        i = 48,
                        i2 = 12,
                    )
                }
            }
            // The code field shows only when hasCodeStep is true. The password field's action gets
            // the same flag.
            if (hasCodeStep) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    val codeTitle = AppStrings.stringResource(R.string.request_recovery_enter_code, composer)
                    CalendarUiHelpers.showTitle(
                        title = codeTitle,
                        composable = composer,
                        i = 0,
                    )
                    val value2 = codeState.value as String?
                    val value4 = (errorsState.value as Map<*, *>).containsKey("code")
                    val value5 = !isLocked.value
                    val callBack = RequestCodeFocus(codeFocus, 0)
                    CalendarUiHelpers.showSectionCard(
                        value = value2,
                        onValueChange = StateSetterLambda(4, codeState),
                        labels = codeTitle,
                        hasError = value4,
                        isCode = value5,
                        modifier = Modifier.focusRequester(passwordFocus),
                        min = 8,
                        vert = 6,
                        change = false,
                        end = false,
                        callBack = callBack,
                        composable = composer,
                        i = 14155824,
                        i2 = 0,
                        i3 = 768,
                    )
                    val str11 = (errorsState.value as Map<*, *>)["code"] as String?
                    if (str11 != null) {
                        CalendarWidgets.StyledLabel(
                            text = str11,
                            validity = InputWarning.WRONG,
                            modifier = null,
                            b = false,
                            composable = composer,
                            i = 48,
                            i2 = 12,
                        )
                    }
                }
            }
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                val confirmTitle = AppStrings.stringResource(R.string.recovery_confirm_password, composer)
                CalendarUiHelpers.showTitle(
                    title = confirmTitle,
                    composable = composer,
                    i = 0,
                )
                val value3 = confirmState.value as String?
                val value6 = (errorsState.value as Map<*, *>).containsKey("confirm")
                val value7 = !isLocked.value
                // The last field's action gets every input state and the error map, so submitting
                // from the keyboard checks the whole form, not just this field.
                val callBack2 = ConfirmAction(
                    model = model,
                    focusManager = focusManager,
                    scope = scope,
                    isLocked = isLocked,
                    sendState = sendState,
                    email = email,
                    secret = secret,
                    hint = hint,
                    passwordState = passwordState,
                    codeState = codeState,
                    confirmState = confirmState,
                    errorsState = errorsState,
                    variant = 0,
                )
                CalendarUiHelpers.showSectionCard(
                    value = value3,
                    onValueChange = StateSetterLambda(5, confirmState),
                    labels = confirmTitle,
                    hasError = value6,
                    isCode = value7,
                    modifier = Modifier.focusRequester(codeFocus),
                    min = 1,
                    vert = 7,
                    change = false,
                    end = true,
                    callBack = callBack2,
                    composable = composer,
                    i = 819462192,
                    i2 = 0,
                    i3 = 256,
                )
                val str12 = (errorsState.value as Map<*, *>)["confirm"] as String?
                if (str12 != null) {
                    CalendarWidgets.StyledLabel(
                        text = str12,
                        validity = InputWarning.WRONG,
                        modifier = null,
                        b = false,
                        composable = composer,
                        i = 48,
                        i2 = 12,
                    )
                }
            }
            // The "other" key holds errors that belong to no single field. It shows below all the
            // fields.
            val str13 = (errorsState.value as Map<*, *>)["other"] as String?
            if (str13 != null) {
                CalendarWidgets.StyledLabel(
                    text = str13,
                    validity = InputWarning.WRONG,
                    modifier = null,
                    b = false,
                    composable = composer,
                    i = 48,
                    i2 = 12,
                )
            }
            // The buttons share the same states and lock as the fields, so a button submit and a
            // keyboard submit see the same input and errors.
            val callBack3 = WidgetComposables.composableLambda(
                composer = composer,
                key1 = 1823181106,
                block = RecoveryButtons(
                    model = model,
                    email = email,
                    secret = secret,
                    hint = hint,
                    focusManager = focusManager,
                    scope = scope,
                    close = close,
                    onDismiss = onDismiss,
                    isLocked = isLocked,
                    sendState = sendState,
                    passwordState = passwordState,
                    codeState = codeState,
                    confirmState = confirmState,
                    errorsState = errorsState,
                ),
            )
            CalendarWidgets.ContentColumn(
                callback = callBack3,
                composable = composer,
                i = 6,
            )
        }
    }
}
