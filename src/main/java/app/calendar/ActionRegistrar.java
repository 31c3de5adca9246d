package app.calendar;

/**
 * Hands consumer a PairInvokeAction instead of running first and second itself. Variants 0, 2, 3
 * and any other value use PairInvokeAction variants 1, 3, 4 and 5.
 */
public final class ActionRegistrar implements c4.a_2 {
    public final int variant;
    public final c4.c_2 consumer;
    public final c4.a_2 first;
    public final c4.a_2 second;

    public ActionRegistrar(c4.c_2 consumer, c4.a_2 first, c4.a_2 second, int variant) {
        this.variant = variant;
        this.consumer = consumer;
        this.first = first;
        this.second = second;
    }

    public ActionRegistrar(c4.a_2 first, c4.c_2 consumer, c4.a_2 second) {
        this.variant = 1;
        this.first = first;
        this.consumer = consumer;
        this.second = second;
    }

    @Override
    public final Object a() {
        switch (this.variant) {
            case 0:
                this.consumer.k(new PairInvokeAction(this.first, this.second, 1));
                return N3.k_2.a;
            case 1:
                c4.a_2 first = this.first;
                // Variant 1 hands over nothing when first is null, and otherwise runs second
                // before first.
                if (first != null) {
                    this.consumer.k(new PairInvokeAction(this.second, first, 2));
                }
                return N3.k_2.a;
            case 2:
                this.consumer.k(new PairInvokeAction(this.first, this.second, 3));
                return N3.k_2.a;
            case 3:
                this.consumer.k(new PairInvokeAction(this.first, this.second, 4));
                return N3.k_2.a;
            default:
                this.consumer.k(new PairInvokeAction(this.first, this.second, 5));
                return N3.k_2.a;
        }
    }
}
