/*
 * Rule callback that ignores its argument and returns null; one shared instance serves all
 * callers.
 */
package app.calendar.ui3;

import kotlin.jvm.functions.Function1;

public final class NullRuleCallback implements Function1 {
    public static final NullRuleCallback INSTANCE = new NullRuleCallback();

    @Override
    public final Object invoke(Object obj) {
        return null;
    }
}
