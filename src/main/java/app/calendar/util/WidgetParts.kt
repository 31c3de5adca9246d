package app.calendar.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.color.ColorProvider
import androidx.glance.layout.size
import app.theme.ColorTokens
import me.galvoza.calendar.R

/** Small pieces the widget rows share. */
object WidgetParts {
    /** The marker in front of a task: the widget dot in the task's colour (lightened at night). */
    @Composable
    fun TaskMarker(color: Color) {
        Image(
            provider = ImageProvider(R.drawable.widget_dot),
            contentDescription = null,
            modifier = GlanceModifier.size(10.dp),
            colorFilter = ColorFilter.tint(ColorProvider(day = color, night = ColorTokens.ensureContrast(color))),
        )
    }

    /** The system font scale, which the widgets' sp text follows. */
    @Composable
    fun textScale(): Float = LocalContext.current.resources.configuration.fontScale
}
