package app.calendar.ui3;

/**
 * Hands the stored key to the callback each time it runs. Every variant does the same thing, so
 * the variant value never changes the result.
 */
public final class KeyConsumer implements c4.a_2 {

    public final c4.c_2 callback;

    public final String key;

    public final int variant;

    public KeyConsumer(c4.c_2 callback, String key, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.key = key;
    }

    @Override // c4.a_2
    public final Object a() {
        switch (this.variant) {
            case 0:
                this.callback.k(this.key);
                return N3.k_2.a;
            default:
                this.callback.k(this.key);
                return N3.k_2.a;
        }
    }
}
