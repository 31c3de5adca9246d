package app.recovery

import Q.TextKt
import T.MutableState
import actions.ClipboardActions
import android.app.Activity
import com.google.crypto.tink.shaded.protobuf.T_2
import app.calendar.ui3.SheetHandlers
import style.Buttons
import theme.AppColors
import theme.AppTypography
import app.calendar.sync.CalendarViewModel
import widgets.CommonUi
import app.recovery.ViewModelActions

// Content of the verification screen: title, code input with paste button, error message,
// submit button and the remaining actions.
class CaptchaScreen(
    val isSecondStep: Boolean,
    val viewModel: CalendarViewModel,
    activity: Activity,
    val codeState: MutableState,
    val tokenState: MutableState,
) : (Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        val composer = p1 as T.p_2
        // Drawing is skipped only when the low two bits equal 2 and composer.C() is true.
        if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
            composer.P()
        } else {
            val isSecondStep = this.isSecondStep
            val title = a.a_2.c0(if (isSecondStep) 2131821213 else 2131821216, composer)
            val titleStyle = AppTypography.title
            val titleColor = AppColors.current(composer).textSecondary
            val modifier = f0.l_2.a
            TextKt.Text(
                title, androidx.compose.foundation.layout.a_2.k(modifier, 32f, 12f), titleColor, 0L, null, null, null,
                0L, null, T0.i_2(3), 0L, 0, false, 0, 0, null, titleStyle, composer, 48, 1572864, 65016,
            )
            m.w_2.a(composer, androidx.compose.foundation.layout.c_2.d(modifier, 20f))
            val columnModifier = androidx.compose.foundation.layout.a_2.l(modifier, CommonUi.horizontalPadding, 0.0f, 2)
            val horizontalAlignment = f0.b_2.t
            val arrangement = y.j_2.g(16f)
            composer.W(-483455358)
            val columnPolicy = y.s_2.a(arrangement, horizontalAlignment, composer)
            composer.W(-1323940314)
            val columnKey = composer.P
            val columnLocals = composer.n()
            val columnConstructor = A0.i_2.b
            val columnContent = y0.S_2.i(columnModifier)
            composer.Z()
            if (composer.O) {
                composer.m(columnConstructor)
            } else {
                composer.l0()
            }
            T.q_2.S(composer, A0.i_2.e, columnPolicy)
            T.q_2.S(composer, A0.i_2.d, columnLocals)
            val setColumnKey = A0.i_2.f
            if (composer.O || composer.K() != columnKey) {
                T_2.t(columnKey, composer, columnKey, setColumnKey)
            }
            T_2.u(0, columnContent, T.x0_2(composer), composer, 2058660585)
            composer.W(-1850198116)
            val empty = T.l_2.a
            val viewModel = this.viewModel
            val codeState = this.codeState
            // The code field, paste button and submit button exist only in the second step; the
            // error banner, token button and cancel button are always shown.
            if (isSecondStep) {
                val code = codeState.value as String
                composer.W(-1633490746)
                val viewModelChanged = composer.h(viewModel)
                var onCodeChange = composer.K()
                // The handler is rebuilt only when composer.h reports a new viewModel or the
                // stored value is still empty; otherwise the stored one is reused with the same
                // codeState.
                if (viewModelChanged || onCodeChange === empty) {
                    onCodeChange = SheetHandlers(viewModel, codeState)
                    composer.i0(onCodeChange)
                }
                composer.r(false)
                k4.a_2.f(code, onCodeChange as (Any?) -> Any?, composer, 0)
                val clipboard = composer.k(B0.t0_2.d) as B0.q0_2
                val pasteLabel = a.a_2.c0(2131821217, composer)
                composer.W(-1746271574)
                // The paste handler is rebuilt when either the clipboard or the viewModel changes.
                val pasteInputsChanged = composer.h(clipboard) or composer.h(viewModel)
                var onPaste = composer.K()
                if (pasteInputsChanged || onPaste === empty) {
                    onPaste = ClipboardActions(clipboard, viewModel, codeState, 8)
                    composer.i0(onPaste)
                }
                composer.r(false)
                val containerColor = Buttons.containerColor(composer)
                val contentColor = Buttons.contentColor(composer)
                CommonUi.ActionButton(
                    pasteLabel, onPaste as () -> Any?, null, false, false, containerColor, l0.s_2(contentColor),
                    composer, 0, 28,
                )
            }
            composer.r(false)
            // The banner appears only while errorMessage() is non-null; its dismiss handler is
            // cached the same way.
            val message = viewModel.errorMessage()
            composer.W(-1850188181)
            if (message != null) {
                composer.W(5004770)
                val viewModelChanged = composer.h(viewModel)
                var onDismiss = composer.K()
                if (viewModelChanged || onDismiss === empty) {
                    onDismiss = ViewModelCallbacks(viewModel, 6)
                    composer.i0(onDismiss)
                }
                composer.r(false)
                CommonUi.MessageBanner(message, onDismiss as () -> Any?, null, composer, 0, 4)
            }
            composer.r(false)
            composer.W(-1850186073)
            if (isSecondStep) {
                // Only the label switches while loading; the loading flag itself goes to the
                // button separately.
                val submitLabel = a.a_2.c0(if (viewModel.isLoading) 2131821221 else 2131821220, composer)
                // Submitting is allowed only with exactly six characters, the number of boxes
                // CodeBoxesContent draws.
                val codeComplete = (codeState.value as String).length == 6
                val loading = viewModel.isLoading
                composer.W(-1633490746)
                val viewModelChanged = composer.h(viewModel)
                var onSubmit = composer.K()
                if (viewModelChanged || onSubmit === empty) {
                    onSubmit = ViewModelActions(viewModel, codeState, 2)
                    composer.i0(onSubmit)
                }
                composer.r(false)
                Buttons.LoadingButton(submitLabel, codeComplete, loading, null, onSubmit as () -> Any?, composer, 0)
            }
            composer.r(false)
            composer.W(-1850180090)
            composer.r(false)
            val tokenLabel = a.a_2.c0(2131820898, composer)
            composer.W(-1633490746)
            val viewModelChanged = composer.h(viewModel)
            var onToken = composer.K()
            if (viewModelChanged || onToken === empty) {
                onToken = ViewModelActions(viewModel, tokenState, 3)
                composer.i0(onToken)
            }
            composer.r(false)
            // The token and cancel buttons are disabled while the view model is loading, so
            // neither can start during a submit.
            val tokenEnabled = !viewModel.isLoading
            val tokenContainerColor = Buttons.containerColor(composer)
            val tokenContentColor = Buttons.contentColor(composer)
            CommonUi.ActionButton(
                tokenLabel, onToken as () -> Any?, null, tokenEnabled, false, tokenContainerColor,
                l0.s_2(tokenContentColor), composer, 0, 20,
            )
            val cancelLabel = a.a_2.c0(2131821214, composer)
            composer.W(5004770)
            val cancelInputsChanged = composer.h(viewModel)
            var onCancel = composer.K()
            if (cancelInputsChanged || onCancel === empty) {
                // The bound reference captures this viewModel; a new one is made only when
                // composer.h reports the viewModel changed.
                val cancelSecondStep: () -> Unit = viewModel::cancelSecondStep
                composer.i0(cancelSecondStep)
                onCancel = cancelSecondStep
            }
            composer.r(false)
            val cancelEnabled = !viewModel.isLoading
            val cancelContainerColor = Buttons.containerColor(composer)
            val cancelContentColor = Buttons.contentColor(composer)
            CommonUi.ActionButton(
                cancelLabel, onCancel as () -> Any?, null, cancelEnabled, false, cancelContainerColor,
                l0.s_2(cancelContentColor), composer, 0, 20,
            )
            T_2.x(composer, false, true, false, false)
        }
        return Unit
    }
}
