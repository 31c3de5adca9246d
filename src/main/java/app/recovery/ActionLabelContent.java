/*
 * Holds a string value, a callback and a flags word, and on each j call forwards them with the
 * composer argument to one of three screen functions chosen by variant. Variant 0 calls
 * CalendarScreens.SearchBar, 1 calls AgendaItemComposables.renderLinkifiedText, and any other
 * value calls SettingsScreenKt.ThemeSelector. Every branch returns N3.k_2.a.
 */
package app.recovery;

import app.calendar.ui2.CalendarScreens;
import app.calendar.ui3.AgendaItemComposables;
import app.calendar.ui3.SettingsScreenKt;

public final class ActionLabelContent implements c4.e_2 {
    public final int variant;
    public final String $value;
    public final c4.c_2 $onAction;
    public final int $updateChangedFlags;

    public ActionLabelContent(String value, c4.c_2 onAction, int updateChangedFlags, int variant) {
        this.variant = variant;
        this.$value = value;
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
                // Bit 1 is set on the stored flags before T.q_2.U sees them: a stored 6 becomes 7,
                // while an odd value passes unchanged.
                int updatedFlags = T.q_2.U(this.$updateChangedFlags | 1);
                CalendarScreens.SearchBar(this.$value, this.$onAction, composer, updatedFlags);
                return N3.k_2.a;
            }
            case 1: {
                int updatedFlags = T.q_2.U(this.$updateChangedFlags | 1);
                AgendaItemComposables.renderLinkifiedText(this.$value, this.$onAction, composer, updatedFlags);
                return N3.k_2.a;
            }
            default: {
                int updatedFlags = T.q_2.U(this.$updateChangedFlags | 1);
                SettingsScreenKt.ThemeSelector(this.$value, this.$onAction, composer, updatedFlags);
                return N3.k_2.a;
            }
        }
    }
}
