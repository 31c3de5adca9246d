package app.recovery

import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView

/**
 * Releases the captcha WebView and clears its cookies and web storage.
 */
internal fun letGo(webView: WebView) {
    // CookieManager and WebStorage are process-wide, so every WebView in the app loses its cookies
    // and storage here.
    webView.removeJavascriptInterface("galvozaCaptcha")
    webView.stopLoading()
    webView.destroy()
    CookieManager.getInstance().removeAllCookies(null)
    WebStorage.getInstance().deleteAllData()
}
