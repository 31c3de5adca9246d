package calendar.agenda;

import counter.CounterState;
import kotlin.jvm.functions.Function0;

/**
 * Both kinds return the current count boxed as an Integer.
 */
public final class CounterValueSupplier implements Function0 {
    public final int kind;
    public final CounterState state;

    public CounterValueSupplier(CounterState counterState, int i) {
        this.kind = i;
        this.state = counterState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Any Number is accepted, and intValue drops a fraction, so 2.9 gives 2.
                return Integer.valueOf(((Number) this.state.countState.getValue()).intValue());
            default:
                return Integer.valueOf(((Number) this.state.countState.getValue()).intValue());
        }
    }
}
