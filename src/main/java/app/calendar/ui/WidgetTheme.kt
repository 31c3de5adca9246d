package app.calendar.ui

import androidx.compose.ui.unit.TextUnit
import androidx.glance.color.ColorProvider
import androidx.glance.text.FontWeight
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

internal object WidgetTheme {
    private val lightColors = app.theme.ColorTokens.LIGHT_SCHEME
    private val darkColors = app.theme.ColorTokens.DARK_SCHEME
    val surfaceColor = ColorProvider(lightColors.c, darkColors.d)

    val onSurfaceColor = ColorProvider(lightColors.q, darkColors.q)

    val primaryColor = ColorProvider(lightColors.o, darkColors.o)

    val secondaryColor = ColorProvider(lightColors.j, darkColors.j)

    val tertiaryColor = ColorProvider(lightColors.k, darkColors.k)

    /**
     * Derived from each scheme through outlineColorOf rather than read from a scheme field.
     */
    internal val outlineColor = ColorProvider(outlineColorOf(lightColors), outlineColorOf(darkColors))

    /**
     * Light and dark use the same value, so this color does not change with the system theme.
     */
    val transparentColor = ColorProvider(l0.s_2.c, l0.s_2.c)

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
}
