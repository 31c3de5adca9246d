// Stand-in for androidx.javascriptengine.JavaScriptIsolate (androidx.javascriptengine, which
// Maven Central does not serve): only the members the app calls, with the library's signatures.
// Each isolate is one Rhino global scope; evaluations run one at a time on the calling thread.
// Rhino has no Intl, which the sandbox's V8 engine has: INTL gives each scope the part of
// Intl.DateTimeFormat that assets/ics.js reads time zones through, backed by java.time.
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
            cx.evaluateString(scope, INTL, "intl", 1, null);
        } finally {
            Context.exit();
        }
    }

    /** Intl.DateTimeFormat with a timeZone option (a RangeError for an unknown one) and formatToParts
     *  giving year, month, day, hour (0-23), minute and second as numeric strings. */
    private static final String INTL = String.join("\n",
            "var Intl = { DateTimeFormat: function (locale, options) {",
            "  var id = options && options.timeZone;",
            "  try { this.zone = id ? java.time.ZoneId.of(id) : java.time.ZoneId.systemDefault(); }",
            "  catch (e) { throw new RangeError('Invalid time zone specified: ' + id); }",
            "} };",
            "Intl.DateTimeFormat.prototype.formatToParts = function (date) {",
            "  var t = java.time.Instant.ofEpochMilli(date.getTime()).atZone(this.zone);",
            "  return [['year', t.getYear()], ['month', t.getMonthValue()], ['day', t.getDayOfMonth()],",
            "    ['hour', t.getHour()], ['minute', t.getMinute()], ['second', t.getSecond()]]",
            "    .map(function (p) { return { type: p[0], value: String(p[1]) }; });",
            "};");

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
