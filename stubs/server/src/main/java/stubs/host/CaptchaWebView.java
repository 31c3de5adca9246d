// Stands in for the captcha page of the sign-up's security check (hCaptcha, which a real WebView
// loads from js.hcaptcha.com). Robolectric's WebView runs no page. With this shadow, the page the app
// loads under a ".../captcha/" base address is the stub server's /captcha/ page instead: its script
// runs in Rhino with the app's own galvozaCaptcha bridge as window.galvozaCaptcha, so the app gets a
// token the server issued, as its sheet would from the real page. Use with
// @Config(shadows = CaptchaWebView.class); the server is the one the system property galvoza.api names.
package stubs.host;

import android.webkit.WebView;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class CaptchaWebView extends ShadowWebView {
    private static final Pattern SCRIPT = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL);

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        if (baseUrl == null || !baseUrl.endsWith("/captcha/")) return;
        URI api = URI.create(System.getProperty("galvoza.api"));
        String page = get(api.resolve("/captcha/").toString());
        Matcher script = SCRIPT.matcher(page);
        Context js = Context.enter();
        try {
            Scriptable window = js.initStandardObjects();
            ScriptableObject.putProperty(window, "window", window);
            Object bridge = getJavascriptInterface("galvozaCaptcha");
            if (bridge != null) ScriptableObject.putProperty(window, "galvozaCaptcha", Context.javaToJS(bridge, window));
            while (script.find()) js.evaluateString(window, script.group(1), "captcha", 1, null);
        } finally {
            Context.exit();
        }
    }

    private static String get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) URI.create(url).toURL().openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            // A page that does not load runs no script: the sheet waits, as it would offline.
            return "";
        }
    }
}
