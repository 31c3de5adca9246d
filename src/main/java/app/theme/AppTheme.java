package app.theme;

import B0.c0_2;

import Q.V_2;
import Q.X_2;
import Q.Z0_2;
import Q.x2_2;

import T.S0_2;
import T.l0_2;
import T.l_2;
import T.p_2;

import android.content.Context;
import android.content.res.Configuration;

import l0.D_2;
import l0.s_2;

import app.calendar.EventDateFormatter;

/**
 * Application Theme.
 *
 * Corner radii of the shape scale: 12, 8, 12, 16 and 28.
 */
public abstract class AppTheme {
    /**
     * Both schemes are built once, at class init.
     */
    public static final V_2 lightColorScheme = colorSchemeFrom(ColorTokens.LIGHT_SCHEME);
    public static final V_2 darkColorScheme = colorSchemeFrom(ColorTokens.DARK_SCHEME);

    /** Standard shape scale. */
    public static final x2_2 shapes = new x2_2(
            F.e_2.a(12f),
            F.e_2.a(8),
            F.e_2.a(12f),
            F.e_2.a(16),
            F.e_2.a(28));

    /** Full theme: colour scheme + shapes + typography + theme-aware content wrapper. */
    public static final void ThemeContent(
            int flags,
            final int changed,
            p_2 composer,
            b0.a_2 content,
            final String themeStr) {
        // For each argument whose bits in changed are zero, its own bits are filled in: themeStr
        // into 6, flags into 48, content into 384.
        composer.X(-1196620492);
        int i3 = changed;
        if ((changed & 6) == 0) {
            i3 |= composer.f(themeStr) ? 4 : 2;
        }
        if ((changed & 48) == 0) {
            i3 |= composer.d(flags) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            i3 |= composer.h(content) ? 256 : 128;
        }
        // 147 is 1+2+16+128. The body is skipped only when all three arguments report 2, 16 and
        // 128, bit 1 is clear, and composer.C() is true.
        if ((i3 & 147) == 146 && composer.C()) {
            composer.P();
        } else {
            composer.W(1098946235);
            boolean inDarkMode;
            // A null theme follows the system night mode, where (uiMode & 48) == 32. Any string
            // other than "dark" selects the light scheme.
            if (themeStr == null) {
                inDarkMode = (((Configuration) composer.k(c0_2.a)).uiMode & 48) == 32;
            } else {
                inDarkMode = themeStr.equals("dark");
            }
            composer.r(false);
            Context context = (Context) composer.k(c0_2.b);
            Configuration configuration = (Configuration) composer.k(c0_2.a);
            composer.W(-1633490746);
            // The formatter captures the Context. It is rebuilt when the configuration differs,
            // when the flags bits under 112 equal 32, or when nothing is stored yet. Otherwise the
            // stored one is reused.
            int i19 = i3 & 112;
            boolean configChangedAndZeroOffset = composer.f(configuration) | (i19 == 32);
            Object K = composer.K();
            if (configChangedAndZeroOffset || K == l_2.a) {
                K = new EventDateFormatter(context);
                composer.i0(K);
            }
            EventDateFormatter fmt = (EventDateFormatter) K;
            composer.r(false);
            V_2 colorScheme = inDarkMode ? darkColorScheme : lightColorScheme;
            Z0_2.f(
                    colorScheme,
                    shapes,
                    AppThemeDefaults.typography,
                    b0.f_2.b(composer, 48780808, new PreviewContent(inDarkMode, fmt, content)),
                    composer, 3504);
        }
        // Registers a restart lambda that calls ThemeContent again with the same four arguments.
        l0_2 v = composer.v();
        if (v != null) {
            v.d = new ThemeContentWrapper(themeStr, flags, content, changed);
        }
    }

    /** Builds the colour scheme for the given palette. */
    public static final V_2 colorSchemeFrom(final ColorSpec colorSpec) {
        V_2 baseScheme;
        if (colorSpec.dark) {
            S0_2 localColorScheme = X_2.a;
            baseScheme = new V_2(
                    S.b_2.t,
                    S.b_2.j,
                    S.b_2.u,
                    S.b_2.k,
                    S.b_2.e,
                    S.b_2.w,
                    S.b_2.l,
                    S.b_2.x,
                    S.b_2.m,
                    S.b_2.H,
                    S.b_2.p,
                    S.b_2.I,
                    S.b_2.q,
                    S.b_2.a,
                    S.b_2.g,
                    S.b_2.y,
                    S.b_2.n,
                    S.b_2.G,
                    S.b_2.o,
                    S.b_2.t,
                    S.b_2.f,
                    S.b_2.d,
                    S.b_2.b,
                    S.b_2.h,
                    S.b_2.c,
                    S.b_2.i,
                    S.b_2.r,
                    S.b_2.s,
                    S.b_2.v,
                    S.b_2.z,
                    S.b_2.F,
                    S.b_2.A,
                    S.b_2.B,
                    S.b_2.C,
                    S.b_2.D,
                    S.b_2.E);
        } else {
            baseScheme = X_2.e();
        }
        // Only entries e, k, u, v, y and z come from the base scheme; the rest come from the
        // palette. The three container colours use fixed constants that differ between dark and
        // light. Their on-colours are s_2.c in dark and onContainer in light.
        return new V_2(
                colorSpec.primary,
                s_2.c,
                colorSpec.dark ? D_2.c(4280951632L) : D_2.c(4293321215L),
                colorSpec.dark ? s_2.c : colorSpec.onContainer,
                baseScheme.e,
                colorSpec.secondary,
                colorSpec.surface,
                colorSpec.dark ? D_2.c(4280951632L) : D_2.c(4293321215L),
                colorSpec.dark ? s_2.c : colorSpec.onContainer,
                colorSpec.tertiary,
                baseScheme.k,
                colorSpec.dark ? D_2.c(4280951632L) : D_2.c(4293321215L),
                colorSpec.dark ? s_2.c : colorSpec.onContainer,
                colorSpec.background,
                colorSpec.onBackground,
                colorSpec.surface,
                colorSpec.onBackground,
                colorSpec.surfaceVariant,
                colorSpec.secondary,
                colorSpec.surface,
                baseScheme.u,
                baseScheme.v,
                colorSpec.error,
                s_2.c,
                baseScheme.y,
                baseScheme.z,
                colorSpec.outline,
                colorSpec.outline,
                colorSpec.scrim,
                colorSpec.surface,
                colorSpec.surfaceVariant,
                colorSpec.surface,
                colorSpec.dark ? colorSpec.surfaceVariant : colorSpec.surface,
                colorSpec.dark ? colorSpec.surfaceLow : colorSpec.surfaceVariant,
                colorSpec.surface,
                colorSpec.surface);
    }
}
