/*
 * Maps a theme palette to its primary colour at 12 percent opacity.
 */
package app.calendar.ui

import androidx.compose.ui.graphics.Color
import app.theme.ThemeColors

internal object FadeMapper : (ThemeColors) -> Color {
    override fun invoke(palette: ThemeColors): Color {
        val color = palette.primary.copy(alpha = 0.12f)
        return color
    }
}
