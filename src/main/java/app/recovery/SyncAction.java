/*
 * Holds every argument of CalendarWidgets.OptionsField and replays that call from j, with a cast
 * to T.p_2 as the composer.
 */
package app.recovery;

import app.ui.common.CalendarWidgets;

public final class SyncAction implements c4.e_2 {
    public final String label;
    public final c4.c_2 onChange;
    public final f0.o_2 modifier;
    public final boolean enabled;
    public final String value;
    public final g0.i_2 items;
    public final G.f0_2 keyboardOptions;
    public final c4.a_2 onDone;
    public final int changedBits;

    /**
     * onSelected is stored as onChange, options as items, and the parameter named immutable as
     * onDone.
     */
    public SyncAction(String title, c4.c_2 onSelected, f0.o_2 modifier, boolean enabled, String value, g0.i_2 options, G.f0_2 keyboardOptions, c4.a_2 immutable, int $changed) {
        label = title;
        this.onChange = onSelected;
        this.modifier = modifier;
        this.enabled = enabled;
        this.value = value;
        this.items = options;
        this.keyboardOptions = keyboardOptions;
        this.onDone = immutable;
        this.changedBits = $changed;
    }

    @Override
    public final Object j(Object a, Object b) {
        T.p_2 $composer = (T.p_2) a;
        ((Integer) b).intValue();
        // b is unboxed as an Integer and then ignored. changedBits is ORed with 1 before T.q_2.U,
        // so 0 becomes 1.
        int $changed = T.q_2.U(changedBits | 1);
        CalendarWidgets.OptionsField(label, onChange, modifier, enabled, value, items, keyboardOptions, onDone, $composer, $changed);
        return N3.k_2.a;
    }
}
