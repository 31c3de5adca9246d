/*
 * Sends the neighbour of a given index to a callback. Variant 0 steps back and any other variant
 * steps forward, and ButtonComposables.adjacentIndex maps the stepped index against range first.
 */
package app.calendar.ui3;

import Y2.ButtonComposables;

public final class AdjacentItemAction implements c4.a_2 {

    public final c4.c_2 callback;

    public final int index;

    public final h4.e_2 range;

    public final int variant;

    public AdjacentItemAction(c4.c_2 callback, int index, h4.e_2 range, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.index = index;
        this.range = range;
    }

    @Override // c4.a_2
    public final Object a() {
        switch (this.variant) {
            case 0:
                // For example, index 5 becomes 4 here and 6 in the other branch before
                // adjacentIndex sees it; what happens at the ends of range is left to that method.
                this.callback.k(ButtonComposables.adjacentIndex(this.index - 1, this.range));
                return N3.k_2.a;
            default:
                this.callback.k(ButtonComposables.adjacentIndex(this.index + 1, this.range));
                return N3.k_2.a;
        }
    }
}
