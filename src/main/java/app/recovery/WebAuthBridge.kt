package app.recovery

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

// Called from page scripts; every callback is moved to the main thread.
class WebAuthBridge(
    private val finish: (String?) -> Unit,
    private val show: (Boolean) -> Unit,
) {
    /**
     * JavascriptInterface methods run on a WebView background thread, so each callback is posted
     * to the main looper.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** The show callback, for the deferred toggle posted from Java. */
    @JvmField val listener: (Boolean) -> Unit = show

    @JavascriptInterface fun open(show: Boolean) { handler.post { this.show(show) } }
    @JavascriptInterface fun token(token: String?) { handler.post { finish(token) } }
    @JavascriptInterface fun failed() { handler.post { finish(null) } }
}
