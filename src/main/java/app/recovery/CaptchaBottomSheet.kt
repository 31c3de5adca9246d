/*
 * Composable body of the captcha bottom sheet. It draws a header whose dismiss action hands
 * `onClose(null)` to the sheet's `close` callback. Below the header it hosts the captcha WebView
 * that `WebViewFactory` builds, laid out by `PaddedLayoutMeasure` and sized by `sheetState`.
 * `WebViewReleaser` tears the view down when Compose releases it, and `tokenState` is passed to
 * the factory, which stores the challenge's open or closed state in it.
 */
package app.recovery

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView

// Bottom sheet content: header with a close action and the captcha WebView.
class CaptchaBottomSheet(
    val backgroundColor: Color,
    val title: String,
    val darkTheme: Boolean,
    val textColor: Color,
    val onClose: (String?) -> Unit,
    val sheetState: State<Dp>,
    val tokenState: MutableState<Boolean>,
) : @Composable (ColumnScope, (() -> Unit) -> Unit) -> Unit {
    @Composable
    override fun invoke(
        p1: ColumnScope,
        p2: (() -> Unit) -> Unit,
    ) {
        val close = p2
        val heading = stringResource(2131821138)
        val subheading = stringResource(2131820585)
        // Rebuilt only when close changes; closing hands the sheet no token.
        val onDismiss = remember(close) { { close { onClose(null) } } }
        CaptchaSheetHeader(heading, subheading, onDismiss)
        val sheetModifier = Modifier
            .layout(PaddedLayoutMeasure())
            .height(sheetState.value)
        // The factory is keyed only on the four display values, so a new `onClose` or `tokenState`
        // instance alone keeps the factory built earlier.
        val factory = remember(backgroundColor, title, darkTheme, textColor) {
            WebViewFactory(backgroundColor, onClose, title, darkTheme, textColor, tokenState)
        }
        // AndroidView calls the factory when it creates the view; `WebViewReleaser` clears the
        // bridge, cookies and web storage on release.
        AndroidView(factory = factory, modifier = sheetModifier, onRelease = WebViewReleaser)
    }
}
