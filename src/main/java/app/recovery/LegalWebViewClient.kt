/*
 * Decides what happens to main-frame WebView navigations: LegalPages labels each URL, HERE loads
 * in place, NOWHERE is dropped, and any other label goes to an ACTION_VIEW intent. With
 * handleLegalLinks false, every link counts as OUTSIDE and leaves the WebView. Pages on one host
 * get a style sheet injected, and main-frame load errors call onFailed.
 */
package app.recovery

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import me.galvoza.calendar.core.LegalPages

class LegalWebViewClient(
    val context: Context,
    val handleLegalLinks: Boolean = false,
    val onFailed: () -> Unit = {},
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest,
    ): Boolean {
        // Subresource and iframe requests are never intercepted; returning false lets the WebView
        // load them.
        if (!request.isForMainFrame) return false
        val goes = if (handleLegalLinks) {
            LegalPages.classifyUrl(
                request.url.toString(),
                !request.isRedirect,
            )
        } else {
            LegalPages.Goes.OUTSIDE
        }
        return when {
            goes == LegalPages.Goes.HERE -> false
            goes == LegalPages.Goes.NOWHERE -> true
            else -> {
                try {
                    // NEW_TASK is added because the context need not be an Activity; a missing
                    // handler is swallowed and the URL still counts as handled.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, request.url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                } catch (ignored: ActivityNotFoundException) {
                }
                true
            }
        }
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        // Both callbacks inject, but the script checks for its element id first, so the second run
        // adds nothing.
        maybeHideAppPage(view, url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        maybeHideAppPage(view, url)
    }

    // Injects a style sheet once that hides the site's call-to-action links.
    private fun maybeHideAppPage(view: WebView, url: String) {
        if (!handleLegalLinks) return
        if (Uri.parse(url).host != "calendar.example") return
        view.evaluateJavascript(
            "(function () {\n  if (document.getElementById('galvoza-app-page')) return;\n  var s = document.createElement('style');\n  s.id = 'galvoza-app-page';\n  s.textContent = '.nav-cta, [data-cta], a[href^=\"/start\"], a[href^=\"/pricing\"] { display: none !important; }';\n  (document.head || document.documentElement).appendChild(s);\n})();",
            null,
        )
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError,
    ) {
        // Subresource errors are ignored, so onFailed fires only for the page itself.
        if (!request.isForMainFrame) return
        onFailed()
    }
}
