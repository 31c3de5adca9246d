package app.recovery;

/**
 * Picks one "link" entry for a given Integer offset and passes its value to $onResult. Both label
 * values take the same path, so label does not change the result.
 */
public final class LinkOpener implements c4.c_2 {
    public final int label;
    public final I0.e_2 $linkRequester;
    public final c4.c_2 $onResult;

    public LinkOpener(I0.e_2 linkRequester, c4.c_2 onResult, int label) {
        this.label = label;
        this.$linkRequester = linkRequester;
        this.$onResult = onResult;
    }

    // Hands the first "link" entry found at the given offset to the callback, if there is one.
    @Override
    public final Object k(Object offset) {
        // offset must be an Integer or the cast throws. The query range is from offset to offset,
        // so only entries at that exact offset are found.
        int intValue = (Integer) offset;
        if (this.label != 0) {
            I0.d_2 found = (I0.d_2) O3.p_2.h0(this.$linkRequester.a("link", intValue, intValue));
            // When O3.p_2.h0 yields null, the callback is skipped and Unit is still returned.
            if (found != null) {
                this.$onResult.k(found.a);
            }
            return N3.k_2.a;
        }
        I0.d_2 first = (I0.d_2) O3.p_2.h0(this.$linkRequester.a("link", intValue, intValue));
        if (first != null) {
            this.$onResult.k(first.a);
        }
        return N3.k_2.a;
    }
}
