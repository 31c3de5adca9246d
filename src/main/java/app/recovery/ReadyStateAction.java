package app.recovery;

import me.galvoza.calendar.data.Ready;

/**
 * Hands the same $ready object to $state. Every index, listed or not, does exactly this.
 */
public final class ReadyStateAction implements c4.a_2 {
    public final int index;
    public final c4.c_2 $state;
    public final Ready $ready;

    public ReadyStateAction(c4.c_2 state, Ready ready, int index) {
        this.index = index;
        this.$state = state;
        this.$ready = ready;
    }

    @Override
    public final Object a() {
        switch (this.index) {
            case 0:
                this.$state.k(this.$ready);
                return N3.k_2.a;
            default:
                this.$state.k(this.$ready);
                return N3.k_2.a;
        }
    }
}
