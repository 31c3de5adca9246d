package app.recovery

import T.MutableState
import T.State
import actions.CloseActions
import com.google.crypto.tink.shaded.protobuf.T_2

// Bottom sheet content: header with a close action and the captcha WebView.
class CaptchaBottomSheet(
    val backgroundColor: Long,
    val title: String,
    val darkTheme: Boolean,
    val textColor: Long,
    val onClose: (Any?) -> Any?,
    val sheetState: State,
    val tokenState: MutableState,
) : (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?,
    ): Any? {
        val close = p2 as (Any?) -> Any?
        val composer = p3 as T.p_2
        var changed = (p4 as Number).toInt()
        // If neither bit of 0x30 is set, 32 or 16 is added from composer.h(close).
        if ((changed and 0x30) == 0) {
            changed = changed or (if (composer.h(close)) 32 else 16)
        }
        // 144 means bits 16 and 128 are set and bit 1 is clear; only then, with composer.C() true,
        // is drawing skipped.
        if ((changed and 0x91) == 144 && composer.C()) {
            composer.P()
        } else {
            val heading = a.a_2.c0(2131821138, composer)
            val subheading = a.a_2.c0(2131820585, composer)
            composer.W(-1633490746)
            // This is true when the bits under 0x70 equal 32, the value set when composer.h(close)
            // reported a change.
            val closeChanged = (changed and 0x70) == 32
            var onDismiss = composer.K()
            val empty = T.l_2.a
            if (closeChanged || onDismiss === empty) {
                val onClose = this.onClose
                onDismiss = CloseActions(close, 10, onClose)
                composer.i0(onDismiss)
            }
            composer.r(false)
            CaptchaWidgets.SheetHeader(heading, subheading, onDismiss as () -> Any?, composer, 0)
            // PaddedLayoutMeasure lets the WebView overhang the sheet width by its inset on both
            // sides.
            val sheetModifier = androidx.compose.foundation.layout.c_2.d(
                androidx.compose.ui.layout.a_2.b(f0.l_2.a, PaddedLayoutMeasure()),
                (sheetState.value as U0.e_2).g,
            )
            composer.W(-1224400529)
            // Only these four values trigger a new factory; onClose and tokenState come from
            // whichever build created it.
            val inputsChanged = composer.e(backgroundColor) or composer.f(this.title) or composer.g(this.darkTheme) or
                composer.e(this.textColor)
            var factory = composer.K()
            if (inputsChanged || factory === empty) {
                // onClose is passed as onToken, so it receives both the token and the failure
                // report.
                factory = WebViewFactory(backgroundColor, onClose, this.title, this.darkTheme, this.textColor, this.tokenState)
                composer.i0(factory)
            }
            val createView = factory as (Any?) -> Any?
            var release = T_2.j(composer, false, 1849434622)
            // The releaser is stored once and never rebuilt; it holds no per-sheet state.
            if (release === empty) {
                release = WebViewReleaser
                composer.i0(release)
            }
            composer.r(false)
            X0.k_2.a(createView, sheetModifier, null, release as (Any?) -> Any?, null, composer, 3072)
        }
        return Unit
    }
}
