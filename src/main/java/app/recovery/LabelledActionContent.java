/*
 * Holds a title, a subtitle, a no-argument callback and a flags word, and on each j call forwards
 * them with the composer argument to one of three functions picked by variant. Variant 0 calls
 * WidgetComposables.ShowUrlDialog, 1 calls WidgetComposables.InfoRow, and any other value calls
 * CalendarComposables.ActionButton. Every branch returns N3.k_2.a.
 */
package app.recovery;

import calendar.ui.CalendarComposables;

public final class LabelledActionContent implements c4.e_2 {
    public final int variant;
    public final String $title;
    public final String $subtitle;
    public final c4.a_2 $onAction;
    public final int $updateChangedFlags;

    public LabelledActionContent(String title, String subtitle, c4.a_2 onAction, int updateChangedFlags, int variant) {
        this.variant = variant;
        this.$title = title;
        this.$subtitle = subtitle;
        this.$onAction = onAction;
        this.$updateChangedFlags = updateChangedFlags;
    }

    @Override
    public final Object j(Object composerArg, Object flagsArg) {
        int variant = this.variant;
        T.p_2 composer = (T.p_2) composerArg;
        ((Integer) flagsArg).intValue();
        switch (variant) {
            case 0: {
                // Bit 1 is set on the stored flags before T.q_2.U: stored 2 becomes 3.
                int updatedFlags = T.q_2.U(this.$updateChangedFlags | 1);
                WidgetComposables.ShowUrlDialog(this.$title, this.$subtitle, this.$onAction, composer, updatedFlags);
                return N3.k_2.a;
            }
            case 1: {
                int updatedFlags = T.q_2.U(this.$updateChangedFlags | 1);
                WidgetComposables.InfoRow(this.$title, this.$subtitle, this.$onAction, composer, updatedFlags);
                return N3.k_2.a;
            }
            default: {
                int updatedFlags = T.q_2.U(this.$updateChangedFlags | 1);
                CalendarComposables.ActionButton(this.$title, this.$subtitle, this.$onAction, composer, updatedFlags);
                return N3.k_2.a;
            }
        }
    }
}
