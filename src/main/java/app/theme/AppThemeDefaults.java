package app.theme;

import A2.C_2;

import N0.E_2;
import N0.r_2;
import N0.x_2;
import N0.y_2;
import N0.z_2;

import O3.m_2;

import Q.W3_2;

/** Font families and per-role typography wiring. */
public abstract class AppThemeDefaults {
    /** Default font family in four weights. */
    public static final r_2 fontFamilyDefault = new r_2(
            m_2.J(new E_2[]{
                    C_2.c(2131296259, z_2.k),
                    C_2.c(2131296258, z_2.l),
                    C_2.c(2131296260, z_2.m),
                    C_2.c(2131296257, z_2.n),
            }));

    /** Single-font family with a variation setting of 700. */
    public static final r_2 fontFamilyBold = new r_2(
            m_2.J(new E_2[]{
                    new E_2(2131296256, z_2.n, 0,
                            new y_2(new x_2[]{new x_2(700)}), 0),
            }));

    /** Typography scale — wired to [app.theme.Typography] styles. */
    public static final W3_2 typography = new W3_2(
            Typography.displayLarge, Typography.displayLarge, Typography.displayLarge,
            Typography.displayMedium, Typography.displayMedium, Typography.displaySmall, Typography.displaySmall,
            Typography.headlineLarge, Typography.headlineSmall, Typography.headlineMedium, Typography.headlineMedium,
            Typography.titleMedium, Typography.headlineSmall, Typography.titleSmall,
            Typography.bodySmall);
}
