package app.recovery

import android.annotation.SuppressLint
import android.webkit.WebView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.ui.common.AppBottomSheet

/**
 * A legal document ([url]) in a sheet under [title]. Links to the site's other documents open in
 * place; any other link goes to the browser.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun LegalDocument(title: String, url: String, onClose: () -> Unit) {
    val closeLabel = stringResource(2131820591)
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    AppBottomSheet(onClose) { hide ->
        Column {
            CaptchaSheetHeader(title, closeLabel) { hide(onClose) }
            AndroidView(
                factory = { context ->
                    WebView(context).apply {
                        settings.javaScriptEnabled = true
                        webViewClient = LegalWebViewClient(context, true)
                        loadUrl(url)
                    }
                },
                modifier = Modifier.fillMaxWidth().height((screenHeightDp * 0.78f).dp),
                onRelease = { it.destroy() },
            )
        }
    }
}
