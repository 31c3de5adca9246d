/*
 * Holds a default index and colour, and picks the text colour from the current ColorTokens scheme
 * inside Compose replaceable groups.
 */
package app.calendar;

import app.theme.ColorTokens;
import androidx.compose.runtime.Composer;

public abstract class CalendarColors {
    public static final int defaultIndex;
    public static final long defaultColor;

    static {
        defaultIndex = 0;
        defaultColor = ColorTokens.baseColor;
    }

    public CalendarColors() {
    }

    /**
     * Opens an outer group and then an inner group whose key depends on the branch, so both
     * branches end by closing two groups. The scheme's useAlternateText decides between
     * alternateTextColor and textColor.
     */
    public static long getTextColor(Composer composer) {
        long j;
        composer.startReplaceableGroup(1937983196);
        if (ColorTokens.schemeFor(composer).useAlternateText) {
            composer.startReplaceableGroup(-1613953882);
            j = ColorTokens.schemeFor(composer).alternateTextColor;
        } else {
            composer.startReplaceableGroup(-1613953245);
            j = ColorTokens.schemeFor(composer).textColor;
        }
        composer.endReplaceableGroup();
        composer.endReplaceableGroup();
        return j;
    }
}
