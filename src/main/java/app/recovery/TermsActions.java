/*
 * Sends a fixed value to $onValueChange chosen by variant. Variants 0 and 1 both send
 * TermsLink.INSTANCE and 2 sends PrivacyLink.INSTANCE; 3 and 4 send the strings "tos" and
 * "privacy" and return Boolean.TRUE instead of N3.k_2.a; any other value sends the empty string.
 */
package app.recovery;

public final class TermsActions implements c4.a_2 {
    public final int variant;
    public final c4.c_2 $onValueChange;

    public TermsActions(int variant, c4.c_2 onValueChange) {
        this.variant = variant;
        this.$onValueChange = onValueChange;
    }

    @Override
    public final Object a() {
        switch (this.variant) {
            case 0:
                this.$onValueChange.k(TermsLink.INSTANCE);
                return N3.k_2.a;
            case 1:
                this.$onValueChange.k(TermsLink.INSTANCE);
                return N3.k_2.a;
            case 2:
                this.$onValueChange.k(PrivacyLink.INSTANCE);
                return N3.k_2.a;
            case 3:
                // Callers of variants 3 and 4 receive Boolean.TRUE, so they must not expect
                // N3.k_2.a.
                this.$onValueChange.k("tos");
                return Boolean.TRUE;
            case 4:
                this.$onValueChange.k("privacy");
                return Boolean.TRUE;
            default:
                this.$onValueChange.k("");
                return N3.k_2.a;
        }
    }
}
