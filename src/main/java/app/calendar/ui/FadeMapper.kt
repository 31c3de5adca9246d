package app.calendar.ui

import androidx.compose.ui.graphics.Color
import app.theme.ThemePalette

internal object FadeMapper : (ThemePalette) -> Color {
    override fun invoke(palette: ThemePalette): Color {
        // Primary colour at 12% opacity.
        val color = palette.primary.copy(alpha = 0.12f)
        return color
    }
}
