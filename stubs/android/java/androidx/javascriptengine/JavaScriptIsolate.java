// Stand-in for androidx.javascriptengine.JavaScriptIsolate (androidx.javascriptengine, which
// Maven Central does not serve): only the members the app calls, with the library's signatures.
// Each isolate is one Rhino global scope; evaluations run one at a time on the calling thread.
package androidx.javascriptengine;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.nio.charset.StandardCharsets;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public final class JavaScriptIsolate implements AutoCloseable {
    private final int maxResultBytes;
    private final Scriptable scope;

    JavaScriptIsolate(IsolateStartupParameters settings) {
        maxResultBytes = settings.getMaxEvaluationReturnSizeBytes();
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setLanguageVersion(Context.VERSION_ES6);
        // The interpreter has no size limit on a script, unlike compiled classes.
        cx.setInterpretedMode(true);
        return cx;
    }

    /** The value of the script's last expression as a string, or the failure it threw. */
    public synchronized ListenableFuture<String> evaluateJavaScriptAsync(String code) {
        Context cx = enter();
        try {
            String result = Context.toString(cx.evaluateString(scope, code, "isolate", 1, null));
            if (result.getBytes(StandardCharsets.UTF_8).length > maxResultBytes) {
                return Futures.immediateFailedFuture(new IllegalStateException("result larger than " + maxResultBytes + " bytes"));
            }
            return Futures.immediateFuture(result);
        } catch (RuntimeException e) {
            return Futures.immediateFailedFuture(e);
        } finally {
            Context.exit();
        }
    }

    @Override
    public void close() {}
}
