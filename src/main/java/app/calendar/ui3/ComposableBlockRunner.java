/*
 * Stateless two-argument callback with three shared instances. Every variant reads the bit flags
 * in its second argument, may call composer.P(), and then returns without doing other work.
 */
package app.calendar.ui3;

public final class ComposableBlockRunner implements c4.e_2 {

    /**
     * Shared instances let callers reuse one object per variant instead of allocating a new one.
     */
    public static final ComposableBlockRunner ZERO = new ComposableBlockRunner(0);

    public static final ComposableBlockRunner ONE = new ComposableBlockRunner(1);

    public static final ComposableBlockRunner TWO = new ComposableBlockRunner(2);

    public final int variant;

    public ComposableBlockRunner(int variant) {
        this.variant = variant;
    }

    @Override // c4.e_2
    public final Object j(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0:
                T.p_2 composer = (T.p_2) composerArg;
                // Only the low two bits count. A value of 2 or 6 (low bits 10) passes this test,
                // and P() runs only if C() also returns true; values whose low bits are 0, 1 or 3
                // do nothing.
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.C()) {
                    composer.P();
                }
                return N3.k_2.a;
            case 1:
                T.p_2 composer2 = (T.p_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer2.C()) {
                    composer2.P();
                }
                return N3.k_2.a;
            default:
                T.p_2 composer3 = (T.p_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer3.C()) {
                    composer3.P();
                }
                return N3.k_2.a;
        }
    }
}
