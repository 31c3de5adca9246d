/*
 * Snapshot-held window of indices around the current index, aligned to page starts and widened by
 * bufferSize on each side.
 */
package app.lazy;

import T.R0_2;
import T.e0_2;

public final class VisibleRangeState implements R0_2 {
    public final int itemsPerPage;
    public final e0_2 range;
    public final int bufferSize;
    public int currentIndex;

    public VisibleRangeState(int i, int i2, int i3) {
        this.itemsPerPage = i2;
        this.bufferSize = i3;
        // For example, index 25 with 10 items per page and a buffer of 3 gives a page start of 20
        // and bounds 17 and 33; the lower bound is clamped to 0.
        this.range = T.q_2.K(Y2.a_2.b0(Math.max(((i / i2) * i2) - i3, 0), ((i / i2) * i2) + i2 + i3), T.Q_2.k);
        this.currentIndex = i;
    }

    public final void updateIndex(int i) {
        // The same index returns early; a different index within the same page still writes an
        // equal range.
        if (i == this.currentIndex) {
            return;
        }
        this.currentIndex = i;
        int i2 = this.itemsPerPage;
        int i3 = (i / i2) * i2;
        int i4 = this.bufferSize;
        this.range.setValue(Y2.a_2.b0(Math.max(i3 - i4, 0), i3 + i2 + i4));
    }

    @Override
    public final Object getValue() {
        return (h4.e_2) this.range.getValue();
    }
}
