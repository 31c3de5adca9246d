/*
 * Compose helpers for an account-deletion flow: two composables keep form state in remembered
 * MutableStates and show a form inside AppBottomSheet, and there is also a styled single-line
 * input, a label text and a non-composable validator. The delete-account dialog hands its state
 * holders to RecoverySheet to build the form. handleConfirmDeleteAccount reads the same password,
 * code and confirmation states and writes field errors into the shared map. Only when no errors
 * are found does it set isProcessing and launch RequestCodeJob. While isProcessing is true, the
 * sheet receives false as its second argument and further confirm calls return at once.
 */
package util

import app.theme.Typography as AppTypography
import app.theme.appColors
import android.os.Build
import android.os.Trace
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Arrays
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Column
import app.calendar.codeEntryContent
import app.calendar.sync.CalendarViewModel
import app.recovery.RecoverySheet
import app.recovery.RequestCodeJob
import app.ui.common.AppBottomSheet
import app.ui.common.CalendarWidgets

abstract class CalendarUiHelpers {

    companion object {
        @Composable
        @JvmStatic
        fun rememberDeleteAccountDialogState(viewModel: CalendarViewModel, onClose: () -> Unit) {
            // isProcessing is true while a delete request runs; it is passed negated to
            // AppBottomSheet and is checked first in handleConfirmDeleteAccount.
            val isProcessing = remember { mutableStateOf(false) }
            val passwordState = remember { mutableStateOf("") }
            val codeState = remember { mutableStateOf("") }
            val confirmationState = remember { mutableStateOf("") }
            // codeRequired starts false; RecoverySheet gets the MutableState itself, so any change
            // written to it recomposes this function and recomputes needsCode.
            val codeRequired = remember { mutableStateOf(false) }
            // Maps a field key ("password", "code" or "confirm") to its message; an empty map
            // means no field shows an error.
            val errors = remember { mutableStateOf(emptyMap<String, String>()) }
            // A code is needed once the server asked for it or the session has two-factor enabled
            val needsCode = codeRequired.value || viewModel.session?.twoStepCode == true
            val scope = rememberCoroutineScope()
            val focusManager = LocalFocusManager.current
            // Both requesters are created inside one remember call, so the same two instances
            // survive every recomposition.
            val (codeFocus, confirmFocus) = remember { Pair(FocusRequester(), FocusRequester()) }
            // The messages are resolved here because stringResource only works in composition;
            // handleConfirmDeleteAccount is not composable and receives them as plain strings.
            val passwordError = stringResource(2131820724)
            val codeError = stringResource(2131821213)
            val confirmError = stringResource(2131820731)
            AppBottomSheet(onClose, !isProcessing.value) { hide ->
                val form = RecoverySheet(
                    viewModel, needsCode, codeFocus, confirmFocus, passwordState, errors, isProcessing,
                    codeState, passwordError, codeError, confirmError, focusManager, scope,
                    confirmationState, codeRequired, onClose,
                )
                Column { form(this, hide) }
            }
        }

        @Composable
        @JvmStatic
        fun rememberDeleteAccountSheetState(viewModel: CalendarViewModel, onClose: () -> Unit) {
            // runnerState plays the same role here as isProcessing does in the dialog: while it is
            // true, the sheet gets false as its second argument.
            val runnerState = remember { mutableStateOf(false) }
            val emailState = remember { mutableStateOf(false) }
            val focusState = remember { mutableStateOf("") }
            val confirmState = remember { mutableStateOf<String?>(null) }
            val scope = rememberCoroutineScope()
            val focusRequester = remember { FocusRequester() }
            // The effect restarts on every change of emailState but requests focus only when it
            // becomes true, and it runs after the composition that made that change.
            LaunchedEffect(emailState.value) {
                if (emailState.value) {
                    focusRequester.requestFocus()
                }
            }
            AppBottomSheet(onClose, !runnerState.value) { hide ->
                val content = codeEntryContent(emailState, focusRequester, scope, viewModel, onClose, focusState, confirmState, runnerState)
                Column { content(hide) }
            }
        }

        @Composable
        @JvmStatic
        fun InputField(
            value: String,
            onValueChange: (String) -> Unit,
            description: String,
            highlighted: Boolean,
            enabled: Boolean,
            modifier: Modifier,
            keyboardType: KeyboardType,
            imeAction: ImeAction,
            isPassword: Boolean = false,
            autoCorrect: Boolean = false,
            onImeAction: () -> Unit,
        ) {
            // The Int overload takes a percentage, so corners round by 10% of the shorter side;
            // the background and the border share this shape, so fill and outline match.
            val shape = RoundedCornerShape(10)
            Row(
                modifier = Modifier
                    .fillMaxWidth(1.0f)
                    .heightIn(min = 48.dp)
                    .background(
                        appColors().field,
                        shape,
                    )
                    .border(
                        if (highlighted) 1.5.dp else 1.dp,
                        if (highlighted) appColors().accent else appColors().outline,
                        shape,
                    )
                    .padding(horizontal = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = modifier.weight(1f).semantics { contentDescription = description },
                    enabled = enabled,
                    textStyle = AppTypography.bodyLarge.copy(color = appColors().onSurface),
                    keyboardOptions = KeyboardOptions(
                        autoCorrect = autoCorrect,
                        keyboardType = keyboardType,
                        imeAction = imeAction,
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = { onImeAction() },
                        onGo = { onImeAction() },
                        onNext = { onImeAction() },
                    ),
                    singleLine = true,
                    visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
                    cursorBrush = SolidColor(CalendarWidgets.cursorColor()),
                )
            }
        }

        @Composable
        @JvmStatic
        fun CheckBoxDefaults(text: String) {
            Text(text, color = appColors().onSurface, style = AppTypography.labelLarge)
        }

        /**
         * Validates the delete form and, only if every field passes, starts the deletion
         * coroutine; it must run on the composition's thread because it writes snapshot state.
         */
        @JvmStatic
        fun handleConfirmDeleteAccount(
            viewModel: CalendarViewModel,
            focusManager: FocusManager,
            scope: CoroutineScope,
            isProcessing: MutableState<Boolean>,
            codeRequired: MutableState<Boolean>,
            passwordError: String,
            codeError: String,
            confirmError: String,
            password: MutableState<String>,
            code: MutableState<String>,
            confirmation: MutableState<String>,
            errors: MutableState<Map<String, String>>,
        ) {
            // Returns without touching anything while a request is running, so repeated taps
            // cannot launch a second job.
            if (!isProcessing.value) {
                // This uses the same rule as the dialog, recomputed from current values because
                // this runs outside composition.
                val needsCode = codeRequired.value || viewModel.session?.twoStepCode == true
                val newErrors = buildMap<String, String> {
                    if (password.value.isEmpty()) {
                        put("password", passwordError)
                    }
                    // Only the length is checked: with a code required, "12345" or "1234567" adds
                    // an error, but any six characters pass; without one, the code field is
                    // ignored.
                    if (needsCode && code.value.length != 6) {
                        put("code", codeError)
                    }
                    // The typed confirmation must read DELETE, ignoring case and surrounding blanks
                    if (confirmation.value.trim().uppercase(Locale.ROOT) != "DELETE") {
                        put("confirm", confirmError)
                    }
                }
                // The whole map is replaced on each call, so fields the user has corrected lose
                // their old messages.
                errors.value = newErrors
                if (newErrors.isEmpty()) {
                    focusManager.clearFocus()
                    // isProcessing is set before launching, so a call arriving before the job
                    // starts still stops at the guard above.
                    isProcessing.value = true
                    scope.launch {
                        // RequestCodeJob receives the same state holders and is invoked with the
                        // launched coroutine's own CoroutineScope.
                        RequestCodeJob(viewModel, needsCode, password, code, isProcessing, codeRequired, errors)(this)
                    }
                }
            }
        }

    }
}
