/*
 * Builds a combined action when invoked. It wraps its two Function0 values in a PairInvokeAction
 * and hands that object to the consumer, which receives the pair rather than running it. The
 * variant sets the tag on the pair and, for variant 1, also the order of the two actions and a
 * null guard.
 */
package app.calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ActionRegistrar implements Function0 {
    public final int variant;
    public final Function1 consumer;
    public final Function0 first;
    public final Function0 second;

    /**
     * The caller chooses the variant here. Values other than 0 to 3 fall to the default branch,
     * which tags the pair 5.
     */
    public ActionRegistrar(Function1 consumer, Function0 first, Function0 second, int variant) {
        this.variant = variant;
        this.consumer = consumer;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixes variant 1, the only branch that skips the consumer entirely when first is null.
     */
    public ActionRegistrar(Function0 first, Function1 consumer, Function0 second) {
        this.variant = 1;
        this.first = first;
        this.consumer = consumer;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.consumer.invoke(new PairInvokeAction(this.first, this.second, 1));
                return Unit.INSTANCE;
            case 1:
                Function0 first = this.first;
                if (first != null) {
                    // The arguments are swapped, so the built action runs second before first.
                    this.consumer.invoke(new PairInvokeAction(this.second, first, 2));
                }
                return Unit.INSTANCE;
            case 2:
                this.consumer.invoke(new PairInvokeAction(this.first, this.second, 3));
                return Unit.INSTANCE;
            case 3:
                this.consumer.invoke(new PairInvokeAction(this.first, this.second, 4));
                return Unit.INSTANCE;
            default:
                this.consumer.invoke(new PairInvokeAction(this.first, this.second, 5));
                return Unit.INSTANCE;
        }
    }
}
