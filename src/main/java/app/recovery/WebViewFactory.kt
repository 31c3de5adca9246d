package app.recovery

import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

// Creates the WebView that renders the hCaptcha widget with the given prompt and colors.
class WebViewFactory(
    val backgroundColor: Color,
    val onToken: (String?) -> Unit,
    val prompt: String,
    val darkTheme: Boolean,
    val textColor: Color,
    val tokenState: MutableState<Boolean>,
) : (Context) -> WebView {
    override fun invoke(
        p1: Context,
    ): WebView {
        val context = p1
        val backgroundColor = this.backgroundColor
        val view: WebView = createWebView(context, backgroundColor)
        val tokenState = this.tokenState
        // The page reports the challenge opening and closing; the sheet keeps that in tokenState.
        val openSetter = { open: Boolean -> tokenState.value = open }
        val onToken = this.onToken
        // The name must match the galvozaCaptcha calls in the page script and the name
        // WebViewReleaser removes.
        view.addJavascriptInterface(WebAuthBridge(onToken, openSetter), "galvozaCaptcha")
        val onFailed = { onToken(null) }
        view.webViewClient = LegalWebViewClient(context, false, onFailed)
        // & is replaced first; otherwise the &lt; and &gt; just produced would become &amp;lt; and
        // &amp;gt;.
        val escapedPrompt = prompt.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        // Only the low 24 bits are printed as six hex digits: 0xFF112233 gives #112233.
        val background = String.format("#%06X", backgroundColor.toArgb() and 0xffffff)
        val foreground = String.format("#%06X", 0xffffff and textColor.toArgb())
        val theme = if (darkTheme) "dark" else "light"
        // The page reports failure if hcaptcha is still undefined after 15000 ms or if rendering
        // throws, so a blocked script does not leave the sheet waiting.
        view.loadDataWithBaseURL(
            "https://app.example/captcha/",
            ("\n        <!doctype html><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">\n        <style>\n        body{margin:0;box-sizing:border-box;padding:24px 24px 0;display:flex;flex-direction:column;align-items:center;gap:20px;background:" +
                background + ";color:" + foreground +
                ";font:16px/1.4 system-ui,sans-serif;text-align:center}\n        </style>\n        <body><p style=\"margin:0\">" +
                escapedPrompt +
                "</p><div id=\"hc\"></div>\n        <script>\n        function ready() {\n          try {\n            hcaptcha.render('hc', { sitekey: 'YOUR_HCAPTCHA_SITE_KEY', theme: '" +
                theme +
                "',\n              callback: function (t) { galvozaCaptcha.token(t) }, 'error-callback': function () { galvozaCaptcha.failed() },\n              'open-callback': function () { galvozaCaptcha.open(true) }, 'close-callback': function () { galvozaCaptcha.open(false) } })\n          } catch (e) { galvozaCaptcha.failed() }\n        }\n        setTimeout(function () { if (typeof hcaptcha === 'undefined') galvozaCaptcha.failed() }, 15000)\n        </script>\n        <script src=\"https://js.hcaptcha.com/1/api.js?onload=ready&render=explicit\" async></script>\n        ").trimIndent(),
            "text/html",
            "utf-8",
            null,
        )
        return view
    }
}

/** A WebView with the sheet's background behind the page and JavaScript on, for the captcha page. */
@android.annotation.SuppressLint("SetJavaScriptEnabled")
fun createWebView(context: Context, backgroundColor: Color): WebView =
    WebView(context).apply {
        setBackgroundColor(backgroundColor.toArgb())
        settings.javaScriptEnabled = true
    }
