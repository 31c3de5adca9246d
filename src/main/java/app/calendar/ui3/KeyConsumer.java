package app.calendar.ui3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Passes a stored String key to a one-argument callback when invoked and returns Unit; both
 * variants do exactly this.
 */
public final class KeyConsumer implements Function0 {

    public final Function1 callback;

    public final String key;

    public final int variant;

    public KeyConsumer(Function1 callback, String key, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.key = key;
    }

    @Override // c4.a_2
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // The same key is passed on every call, so repeated invocations repeat the same
                // callback call.
                this.callback.invoke(this.key);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.key);
                return Unit.INSTANCE;
        }
    }
}
