package app.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import app.calendar.EventDateFormatter
import app.ui.common.LocalEventDateFormatter

/**
 * Application Theme.
 *
 * Corner radii of the shape scale: 12, 8, 12, 16 and 28.
 */
object AppTheme {
    /**
     * Both schemes are built once, at class init.
     */
    @JvmField
    val lightColorScheme: ColorScheme = colorSchemeFrom(ColorTokens.LIGHT_SCHEME)
    @JvmField
    val darkColorScheme: ColorScheme = colorSchemeFrom(ColorTokens.DARK_SCHEME)

    /** Standard shape scale. */
    @JvmField
    val shapes = Shapes(
            RoundedCornerShape(12.dp),
            RoundedCornerShape(8.dp),
            RoundedCornerShape(12.dp),
            RoundedCornerShape(16.dp),
            RoundedCornerShape(28.dp))

    /** The palette of the theme around the caller (the one ThemeContent provides). */
    val colors: ThemeColors
        @Composable @ReadOnlyComposable get() = ColorTokens.DEFAULT_SCHEME.current

    /** The colour of an event or calendar given as a hex string, made to stand out on this palette. */
    @Composable
    fun eventColor(hex: String): Color = ColorTokens.parseColorFor(hex, currentComposer)

    /** Full theme: colour scheme + shapes + typography + theme-aware content wrapper. */
    @JvmStatic
    @Composable
    fun ThemeContent(
            themeStr: String?,
            flags: Int,
            content: @Composable () -> Unit) {
        // A null theme follows the system night mode, where (uiMode & 48) == 32. Any string
        // other than "dark" selects the light scheme.
        val inDarkMode = if (themeStr == null) {
            (LocalConfiguration.current.uiMode and 48) == 32
        } else {
            themeStr == "dark"
        }
        val context = LocalContext.current
        val configuration = LocalConfiguration.current
        // The formatter captures the Context. It is rebuilt when the configuration or flags
        // change, or when nothing is stored yet. Otherwise the stored one is reused.
        val fmt = remember(configuration, flags) { EventDateFormatter(context) }
        val colorScheme = if (inDarkMode) darkColorScheme else lightColorScheme
        MaterialTheme(
                colorScheme,
                shapes,
                AppThemeDefaults.typography) {
            // inDarkMode picks the dark palette, otherwise the light one. These values and the
            // formatter are provided around the content.
            // Texts without a colour of their own take the palette's onSurface.
            CompositionLocalProvider(
                    LocalContentColor provides colorScheme.onSurface,
                    ColorTokens.DEFAULT_SCHEME provides (if (inDarkMode) ColorTokens.DARK_SCHEME else ColorTokens.LIGHT_SCHEME),
                    LocalEventDateFormatter provides fmt,
                    content = content)
        }
    }

    /** Builds the colour scheme for the given palette. */
    @JvmStatic
    fun colorSchemeFrom(colorSpec: ThemeColors): ColorScheme {
        val baseScheme = if (colorSpec.isDark) darkColorScheme() else lightColorScheme()
        // Only inversePrimary, onTertiary, inverseSurface, inverseOnSurface, errorContainer and
        // onErrorContainer come from the base scheme; the rest come from the palette. The three
        // container colours use fixed constants that differ between dark and light. Their
        // on-colours are white in dark and onContainer in light.
        val container = if (colorSpec.isDark) Color(4280951632L) else Color(4293321215L)
        val onContainer = if (colorSpec.isDark) Color.White else colorSpec.onContainer
        return ColorScheme(
                primary = colorSpec.primary,
                onPrimary = Color.White,
                primaryContainer = container,
                onPrimaryContainer = onContainer,
                inversePrimary = baseScheme.inversePrimary,
                secondary = colorSpec.onSurfaceVariant,
                onSecondary = colorSpec.surface,
                secondaryContainer = container,
                onSecondaryContainer = onContainer,
                tertiary = colorSpec.accent,
                onTertiary = baseScheme.onTertiary,
                tertiaryContainer = container,
                onTertiaryContainer = onContainer,
                background = colorSpec.background,
                onBackground = colorSpec.onSurface,
                surface = colorSpec.surface,
                onSurface = colorSpec.onSurface,
                surfaceVariant = colorSpec.surfaceVariant,
                onSurfaceVariant = colorSpec.onSurfaceVariant,
                surfaceTint = colorSpec.surface,
                inverseSurface = baseScheme.inverseSurface,
                inverseOnSurface = baseScheme.inverseOnSurface,
                error = colorSpec.error,
                onError = Color.White,
                errorContainer = baseScheme.errorContainer,
                onErrorContainer = baseScheme.onErrorContainer,
                outline = colorSpec.outline,
                outlineVariant = colorSpec.outline,
                scrim = colorSpec.scrim,
                surfaceBright = colorSpec.surface,
                surfaceDim = colorSpec.surfaceVariant,
                surfaceContainer = colorSpec.surface,
                surfaceContainerHigh = if (colorSpec.isDark) colorSpec.surfaceVariant else colorSpec.surface,
                surfaceContainerHighest = if (colorSpec.isDark) colorSpec.surfaceLow else colorSpec.surfaceVariant,
                surfaceContainerLow = colorSpec.surface,
                surfaceContainerLowest = colorSpec.surface)
    }
}
