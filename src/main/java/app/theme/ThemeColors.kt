package app.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * The app's colour palette: ColorTokens.LIGHT_SCHEME and DARK_SCHEME, provided by
 * ColorTokens.DEFAULT_SCHEME and turned into material3 colour schemes by AppTheme.colorSchemeFrom.
 * Parameters in the order ColorTokens passes them. WidgetTheme reads them under their minified
 * letters, a (isDark) to t (muted).
 */
@Immutable
class ThemeColors(
    val isDark: Boolean,
    val background: Color,
    val surface: Color,
    val surfaceVariant: Color,
    val surfaceLow: Color,
    val sheet: Color,
    val card: Color,
    val chip: Color,
    val field: Color,
    val primary: Color,
    val accent: Color,
    val accentText: Color,
    val error: Color,
    /** Main text colour; findContrastingColor steps towards it. */
    val onSurface: Color,
    /** Secondary text colour. */
    val onSurfaceVariant: Color,
    val outline: Color,
    /** Text on the primary container. */
    val onContainer: Color,
    /** Text on the accent colour. */
    val onAccent: Color,
    val scrim: Color,
    val muted: Color,
) {
    /**
     * [onSurface], the main text colour, as the raw long that Java holds for a Color (Java cannot
     * call the Color getters). ComposableLambdas' headline reads it as `foreground`, with the
     * headlineMedium style RecoveryScreen's headlines draw in onSurface.
     */
    val foreground: Long get() = onSurface.value.toLong()
}
