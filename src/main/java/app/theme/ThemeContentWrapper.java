/*
 * Restart lambda that calls AppTheme.ThemeContent when kind is 0 and
 * CalendarComposables.TitledSection otherwise, passing the saved arguments and the composer it
 * receives. Both constructors take the same types in different orders, and which one is used sets
 * kind.
 */
package app.theme;

import N3.k_2;

import T.p_2;
import T.q_2;

/** Restart lambda for the theme and titled-section composables. */
public final class ThemeContentWrapper implements c4.e_2 {
    public final int kind;
    public final String themeName;
    public final int flags;
    public final b0.a_2 content;
    public final int changed;

    public ThemeContentWrapper(String themeName, int flags, b0.a_2 content, int changed) {
        this.kind = 0;
        this.themeName = themeName;
        this.flags = flags;
        this.content = content;
        this.changed = changed;
    }

    public ThemeContentWrapper(String themeName, b0.a_2 content, int flags, int changed) {
        this.kind = 1;
        this.themeName = themeName;
        this.content = content;
        this.flags = flags;
        this.changed = changed;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        int i = kind;
        p_2 composer = (p_2) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0: {
                // Only changed has its low bit set and goes through q_2.U; flags is passed
                // unchanged.
                AppTheme.ThemeContent(flags, q_2.U(changed | 1), composer, content, themeName);
                return k_2.a;
            }
            default: {
                // Here flags, not changed, has its low bit set and goes through q_2.U.
                calendar.ui.CalendarComposables.TitledSection(q_2.U(flags | 1), changed, composer, content, themeName);
                return k_2.a;
            }
        }
    }
}
