/*
 * Calls $requester.a() once per invocation and returns N3.k_2.a. Only variant 0 catches a
 * Throwable from the call and hands it to WidgetComposables.failure; variants 1 through 4 and
 * every other value let it propagate to the caller.
 */
package app.recovery;

public final class RetryActions implements c4.a_2 {
    public final int variant;
    public final j0.j_2 $requester;

    public RetryActions(j0.j_2 requester, int variant) {
        this.variant = variant;
        this.$requester = requester;
    }

    @Override
    public final Object a() {
        switch (this.variant) {
            case 0: {
                j0.j_2 requester = this.$requester;
                try {
                    // Because the Throwable is caught, variant 0 still returns N3.k_2.a normally
                    // when the call fails.
                    requester.a();
                } catch (Throwable th) {
                    WidgetComposables.failure(th);
                }
                return N3.k_2.a;
            }
            case 1:
                this.$requester.a();
                return N3.k_2.a;
            case 2:
                this.$requester.a();
                return N3.k_2.a;
            case 3:
                this.$requester.a();
                return N3.k_2.a;
            case 4:
                this.$requester.a();
                return N3.k_2.a;
            default:
                this.$requester.a();
                return N3.k_2.a;
        }
    }
}
