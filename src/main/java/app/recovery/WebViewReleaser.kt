package app.recovery

import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView

// Releases the captcha WebView and clears cookies and web storage.
object WebViewReleaser : (Any?) -> Any? {
    override fun invoke(
        p1: Any?,
    ): Any? {
        val view = p1 as WebView
        view.removeJavascriptInterface("galvozaCaptcha")
        view.stopLoading()
        view.destroy()
        // CookieManager and WebStorage are process-wide, so this clears cookies and storage for
        // every WebView in the app, not only this one.
        CookieManager.getInstance().removeAllCookies(null)
        WebStorage.getInstance().deleteAllData()
        return Unit
    }
}
