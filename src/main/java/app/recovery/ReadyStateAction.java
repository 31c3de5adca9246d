/*
 * Calls $state with $ready each time it is invoked and returns Unit.INSTANCE. Both switch branches
 * do the same thing, so index has no effect on the result.
 */
package app.recovery;

import me.galvoza.calendar.data.Ready;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ReadyStateAction implements Function0 {
    public final int index;
    /**
     * Held and called on every invoke; the same Ready object is passed each time.
     */
    public final Function1 $state;
    public final Ready $ready;

    public ReadyStateAction(Function1 state, Ready ready, int index) {
        this.index = index;
        this.$state = state;
        this.$ready = ready;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                this.$state.invoke(this.$ready);
                return Unit.INSTANCE;
            default:
                this.$state.invoke(this.$ready);
                return Unit.INSTANCE;
        }
    }
}
