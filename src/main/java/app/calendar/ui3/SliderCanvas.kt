/*
 * Draws a horizontal gradient slider: a rounded track across the full width, centered vertically,
 * and a circular thumb placed by fraction. The class itself is the drawing function and is applied
 * to a DrawScope.
 */
package app.calendar.ui3

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class SliderCanvas(private val fraction: Float, private val colors: List<Color>) : ((DrawScope) -> Unit) {

    override fun invoke(scope: DrawScope) {

        with(scope) {

            val inset = 14.dp.toPx()
            val trackHeight = 12.dp.toPx()

            // The gradient spans only the inner width, and TileMode.Clamp extends the end colors
            // over the outer 14dp.
            val brush = Brush.linearGradient(colors, Offset(inset, 0f), Offset(size.width - inset, 0f), TileMode.Clamp)

            drawRoundRect(brush = brush, topLeft = Offset(0f, (size.height - trackHeight) / 2), size = Size(size.width, trackHeight), cornerRadius = CornerRadius(trackHeight / 2, trackHeight / 2))

            // The thumb moves between the insets at both ends
            val thumbCenter = Offset((size.width - inset * 2) * fraction + inset, size.height / 2)

            // At density 1 with width 228px, fraction 0.5 puts the thumb at x = 200 × 0.5 + 14 =
            // 114, the middle.
            drawCircle(color = Color.White, radius = 13.dp.toPx(), center = thumbCenter)

            drawCircle(color = Color(0x33000000), radius = 13.dp.toPx(), center = thumbCenter, style = Stroke(width = 1.dp.toPx()))

        }

    }
}
