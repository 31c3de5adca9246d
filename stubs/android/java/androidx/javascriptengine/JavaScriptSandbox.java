// Stand-in for androidx.javascriptengine.JavaScriptSandbox (androidx.javascriptengine, which
// Maven Central does not serve): only the members the app calls, with the library's signatures.
// Scripts run in Mozilla Rhino (org.mozilla:rhino) inside this process.
package androidx.javascriptengine;

import android.content.Context;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public final class JavaScriptSandbox implements AutoCloseable {
    public static final String JS_FEATURE_EVALUATE_WITHOUT_TRANSACTION_LIMIT =
            "JS_FEATURE_EVALUATE_WITHOUT_TRANSACTION_LIMIT";

    private JavaScriptSandbox() {}

    /** True where the engine is on the class path. */
    public static boolean isSupported() {
        try {
            Class.forName("org.mozilla.javascript.Context");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static ListenableFuture<JavaScriptSandbox> createConnectedInstanceAsync(Context context) {
        return Futures.immediateFuture(new JavaScriptSandbox());
    }

    /** Results pass in memory here, so no transaction limit applies. */
    public boolean isFeatureSupported(String feature) {
        return JS_FEATURE_EVALUATE_WITHOUT_TRANSACTION_LIMIT.equals(feature);
    }

    public JavaScriptIsolate createIsolate(IsolateStartupParameters settings) {
        return new JavaScriptIsolate(settings);
    }

    @Override
    public void close() {}
}
