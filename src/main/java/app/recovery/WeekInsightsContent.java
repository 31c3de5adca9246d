/*
 * Holds one object and a flags word and, on each j call, forwards them with the composer argument
 * to one of two functions chosen by variant. Variant 0 casts the object to c4.c_2 for
 * WidgetComposables.FullScreenDialog; any other variant casts it to WeekInsights for
 * InsightsComposablesKt.EmptyStateNote. Both set bit 1 on the stored flags before T.q_2.U and
 * return N3.k_2.a.
 */
package app.recovery;

import app.calendar.ui3.InsightsComposablesKt;
import me.galvoza.calendar.core.WeekInsights;

public final class WeekInsightsContent implements c4.e_2 {
    public final int variant;
    /**
     * Must match variant: a WeekInsights under variant 0 or a callback under another variant
     * throws ClassCastException in j.
     */
    public final Object $week;
    public final int $updateChangedFlags;

    public WeekInsightsContent(int updateChangedFlags, int variant, Object week) {
        this.variant = variant;
        this.$week = week;
        this.$updateChangedFlags = updateChangedFlags;
    }

    @Override
    public final Object j(Object composerArg, Object flagsArg) {
        int variant = this.variant;
        T.p_2 composer = (T.p_2) composerArg;
        ((Integer) flagsArg).intValue();
        switch (variant) {
            case 0: {
                int updatedFlags = T.q_2.U(this.$updateChangedFlags | 1);
                WidgetComposables.FullScreenDialog((c4.c_2) this.$week, composer, updatedFlags);
                return N3.k_2.a;
            }
            default: {
                int updatedFlags = T.q_2.U(this.$updateChangedFlags | 1);
                InsightsComposablesKt.EmptyStateNote((WeekInsights) this.$week, composer, updatedFlags);
                return N3.k_2.a;
            }
        }
    }
}
