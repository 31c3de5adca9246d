/*
 * Draws the current-time marker over a day grid: a faint line across the whole width, a solid
 * segment across one day's column, and a dot at that column's left edge.
 */
package calendar.agenda

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import java.time.LocalTime

/**
 * Being a function of ContentDrawScope, an instance can be passed directly wherever such a draw
 * lambda is expected.
 */
class TimeIndicatorDrawer(
    private val layout: DayMetrics,
    private val day: LocalDate,
    private val hourHeight: Dp,
    private val startTime: LocalTime,
    private val lineColor: Color
) : (ContentDrawScope) -> Unit {
    override fun invoke(drawScope: ContentDrawScope) {
        // The content is drawn first, so the marker sits on top of it.
        drawScope.drawContent()

        val accumulatedX = layout.calculateX(day.toEpochDay())
        val topY = drawScope.run { TopOffset.toPx() }
        val hourYoffset = drawScope.run { hourHeight.toPx() }
        // Only the hour and minute count, and seconds are ignored. At 14:45 with a 60.dp hour, the
        // line sits 885.dp below TopOffset.
        val yOffset = topY + ((startTime.hour + startTime.minute / 60f) * hourYoffset)
        drawScope.drawLine(
            color = lineColor.copy(alpha = 0.55f),
            start = Offset(0f, yOffset),
            end = Offset(drawScope.size.width, yOffset),
            strokeWidth = drawScope.run { 1.dp.toPx() }
        )
        // The segment spans scaleFactor pixels from the day's x, which is the width of one day
        // column.
        drawScope.drawLine(
            color = lineColor,
            start = Offset(accumulatedX, yOffset),
            end = Offset(layout.scaleFactor + accumulatedX, yOffset),
            strokeWidth = drawScope.run { 2.dp.toPx() }
        )
        // The dot is centred 1.dp into the column on the same y as the lines.
        drawScope.drawCircle(
            color = lineColor,
            radius = drawScope.run { 3.5.dp.toPx() },
            center = Offset(drawScope.run { 1.dp.toPx() } + accumulatedX, yOffset)
        )
    }
}
