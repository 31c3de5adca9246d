package app.theme;

import I0.F_2;

import N0.z_2;

import app.calendar.w0_2;

/** Text styles of the app theme. */
public final class Typography {
    // Display
    public static final F_2 displayLarge = createStyle(34, 40);
    public static final F_2 displayMedium = createStyle(28, 34);
    public static final F_2 displaySmall = createStyle(20, 26);

    /**
     * Every style built here uses the bold family with weight z_2.n. Size and line height both go
     * through w0_2.L. The display styles keep the height 6 above the size, e.g. 34 and 40.
     */
    public static F_2 createStyle(int size, int height) {
        return new F_2(0L, w0_2.L(size), z_2.n, app.theme.AppThemeDefaults.fontFamilyBold, w0_2.L(height), 16646105);
    }

    /**
     * Same shape as createStyle, but uses the default family and a weight chosen by the caller.
     */
    public static F_2 createStyleWithWeight(int size, int height, z_2 weight) {
        return new F_2(0L, w0_2.L(size), weight, app.theme.AppThemeDefaults.fontFamilyDefault, w0_2.L(height), 16646105);
    }

    // Headline
    public static final F_2 headlineLarge = createStyleWithWeight(16, 22, z_2.m);
    public static final F_2 headlineMedium = createStyleWithWeight(15, 21, z_2.k);
    public static final F_2 headlineSmall = createStyleWithWeight(15, 21, z_2.l);

    // Title
    public static final F_2 titleLarge = createStyleWithWeight(15, 21, z_2.m);
    public static final F_2 titleMedium = createStyleWithWeight(13, 18, z_2.k);
    public static final F_2 titleSmall = createStyleWithWeight(13, 18, z_2.m);

    // Body
    public static final F_2 bodyLarge = createStyleWithWeight(12, 16, z_2.k);
    /**
     * bodyMedium and bodySmall share size 11 and height 14 and differ only in weight.
     */
    public static final F_2 bodyMedium = createStyleWithWeight(11, 14, z_2.k);
    public static final F_2 bodySmall = createStyleWithWeight(11, 14, z_2.m);

    // Label
    public static final F_2 labelLarge = F_2.a(
            createStyleWithWeight(11, 14, z_2.m), 0L, 0L, null, null, w0_2.K(0.6), null, 0, 0L, null, null, 0, 0, 16777087
    );

    public static final F_2 labelMedium = createStyleWithWeight(10, 13, z_2.l);
}
