package app.calendar.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.glance.color.ColorProvider
import androidx.glance.text.FontWeight
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.theme.ThemeColors

internal object WidgetTheme {
    private val lightColors = app.theme.ColorTokens.LIGHT_SCHEME
    private val darkColors = app.theme.ColorTokens.DARK_SCHEME
    val surfaceColor = ColorProvider(lightColors.surface, darkColors.surfaceVariant)

    val onSurfaceColor = ColorProvider(lightColors.onContainer, darkColors.onContainer)

    val primaryColor = ColorProvider(lightColors.onSurfaceVariant, darkColors.onSurfaceVariant)

    val secondaryColor = ColorProvider(lightColors.primary, darkColors.primary)

    val tertiaryColor = ColorProvider(lightColors.accent, darkColors.accent)

    /**
     * Derived from each scheme through outlineColorOf rather than read from a scheme field.
     */
    internal val outlineColor = ColorProvider(outlineColorOf(lightColors), outlineColorOf(darkColors))

    /**
     * Light and dark use the same value, so this color does not change with the system theme.
     */
    val transparentColor = ColorProvider(Color.White, Color.White)

    /**
     * Only color, size and weight are set; every other TextStyle property keeps its default.
     */
    fun createWidget(color: ColorProvider, fontSize: TextUnit, fontWeight: FontWeight): TextStyle {
        return TextStyle(
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
        )
    }

    /** Text size [size] in sp; Glance scales sp text with the system font scale. */
    fun textSize(size: Int): TextUnit = size.sp

    /** [weight] as in CSS: 700 and up is bold, 500 and up medium, anything less normal. */
    fun textStyle(color: ColorProvider, fontSize: TextUnit, weight: Int): TextStyle =
        createWidget(color, fontSize, if (weight >= 700) FontWeight.Bold else if (weight >= 500) FontWeight.Medium else FontWeight.Normal)

    // Under these names the scheme's letters read: primaryColor is the muted grey, secondaryColor
    // the brand primary.
    val titleText = onSurfaceColor

    val accentText = secondaryColor

    val mutedText = primaryColor
}

/** The outline of [scheme]: its outline colour. */
private fun outlineColorOf(scheme: ThemeColors): Color = scheme.outline
