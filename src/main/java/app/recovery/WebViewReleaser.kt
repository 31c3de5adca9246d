package app.recovery

import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView

// Releases the captcha WebView and clears cookies and web storage.
object WebViewReleaser : (WebView) -> Unit {
    override fun invoke(
        p1: WebView,
    ) {
        val view = p1
        view.removeJavascriptInterface("galvozaCaptcha")
        view.stopLoading()
        view.destroy()
        // CookieManager and WebStorage are process-wide, so this clears cookies and storage for
        // every WebView in the app, not only this one.
        CookieManager.getInstance().removeAllCookies(null)
        WebStorage.getInstance().deleteAllData()
    }
}
