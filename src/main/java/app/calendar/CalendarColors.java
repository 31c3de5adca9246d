package app.calendar;

import app.theme.ColorTokens;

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
     * Returns the alternate text color when the scheme's useAlternateText is set, otherwise the
     * regular text color.
     */
    public static long getTextColor(T.p_2 composer) {
        long j;
        composer.W(1937983196);
        if (ColorTokens.schemeFor(composer).useAlternateText) {
            composer.W(-1613953882);
            j = ColorTokens.schemeFor(composer).alternateTextColor;
        } else {
            composer.W(-1613953245);
            j = ColorTokens.schemeFor(composer).textColor;
        }
        // Both branches reach these two calls, so W and r are called equally often on every path.
        composer.r(false);
        composer.r(false);
        return j;
    }
}
