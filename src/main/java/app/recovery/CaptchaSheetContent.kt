/*
 * Shows the captcha sheet: a header with a close action, then a WebView that renders captchaHtml
 * with JavaScript turned on. The WebView factory is rebuilt only when backgroundColor or
 * captchaHtml changes. On release, letGo tears the view down and wipes cookies and web storage.
 */
package app.recovery

import android.content.Context
import android.webkit.WebView
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

@Composable
internal fun ColumnScope.CaptchaSheetContent(
    title: String,
    onClose: () -> Unit,
    backgroundColor: Color,
    captchaHtml: String,
    close: (() -> Unit) -> Unit) {
    val closeLabel = stringResource(2131820591)
    val onCloseTap = remember(close, onClose) { { close(onClose) } }
    CaptchaSheetHeader(title, closeLabel, onCloseTap)
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // The WebView takes 78% of the screen height.
    val modifier = Modifier
        .layout(PaddedLayoutMeasure())
        .height((screenHeightDp * 0.78f).dp)
    val factory = remember(backgroundColor, captchaHtml) {
        { context: Context ->
            WebView(context).apply {
                setBackgroundColor(backgroundColor.toArgb())
                settings.javaScriptEnabled = true
                // The HTML is loaded as UTF-8 text/html with no base URL and no history URL.
                loadDataWithBaseURL(null, captchaHtml, "text/html", "utf-8", null)
            }
        }
    }
    // letGo runs when the view leaves composition.
    AndroidView(
        factory = factory,
        modifier = modifier,
        onRelease = ::letGo
    )
}
