package app.theme

import androidx.compose.material3.Typography as MaterialTypography
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight

/** Font families and per-role typography wiring. */
object AppThemeDefaults {
    /** Default font family in four weights. */
    @JvmField
    val fontFamilyDefault = FontFamily(
            Font(2131296259, FontWeight.Normal),
            Font(2131296258, FontWeight.Medium),
            Font(2131296260, FontWeight.SemiBold),
            Font(2131296257, FontWeight.Bold),
    )

    /** Single-font family with a variation setting of 700. */
    @OptIn(ExperimentalTextApi::class)
    @JvmField
    val fontFamilyBold = FontFamily(
            Font(2131296256, FontWeight.Bold,
                    variationSettings = FontVariation.Settings(FontVariation.weight(700))),
    )

    /**
     * Typography scale — wired to [app.theme.Typography] styles. Built on first use: Typography's
     * styles read the font families above, so building it with them would see Typography half made
     * whenever Typography is touched first.
     */
    val typography by lazy {
        MaterialTypography(
            Typography.displayLarge, Typography.displayLarge, Typography.displayLarge,
            Typography.displayMedium, Typography.displayMedium, Typography.displaySmall, Typography.displaySmall,
            Typography.headlineLarge, Typography.headlineSmall, Typography.headlineMedium, Typography.headlineMedium,
            Typography.titleMedium, Typography.headlineSmall, Typography.titleSmall,
            Typography.bodySmall)
    }
}
