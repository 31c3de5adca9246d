package app.calendar;

/**
 * Runs first and then second. Every variant does the same, so variant only tells instances apart.
 */
public final class PairInvokeAction implements c4.a_2 {
    public final int variant;
    public final c4.a_2 first;
    public final c4.a_2 second;

    public PairInvokeAction(c4.a_2 first, c4.a_2 second, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object a() {
        switch (this.variant) {
            case 0:
                // If first throws, second never runs; a null first or second throws
                // NullPointerException.
                this.first.a();
                this.second.a();
                return N3.k_2.a;
            case 1:
                this.first.a();
                this.second.a();
                return N3.k_2.a;
            case 2:
                this.first.a();
                this.second.a();
                return N3.k_2.a;
            case 3:
                this.first.a();
                this.second.a();
                return N3.k_2.a;
            case 4:
                this.first.a();
                this.second.a();
                return N3.k_2.a;
            default:
                this.first.a();
                this.second.a();
                return N3.k_2.a;
        }
    }
}
