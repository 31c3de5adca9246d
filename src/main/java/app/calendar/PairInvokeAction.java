/*
 * Runs two Function0 actions one after the other. Every branch calls first, then second, and
 * returns Unit, so the variant value does not change what happens; it only tags the instance.
 */
package app.calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PairInvokeAction implements Function0 {
    public final int variant;
    public final Function0 first;
    public final Function0 second;

    public PairInvokeAction(Function0 first, Function0 second, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    /**
     * If first throws, second is not run. A null in either field fails with NullPointerException
     * at its call.
     */
    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
            case 1:
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
            case 2:
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
            case 3:
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
            case 4:
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
            default:
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
        }
    }
}
