/*
 * Draws the hour grid behind a day column: shaded off-hours spans first, then hour lines over
 * them, then a vertical edge line, all shifted down by TopOffset. Each 60 minutes maps to one
 * hourHeight.
 */
package calendar.agenda

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import me.galvoza.calendar.core.WorkHours

private class HourGridDrawer(
    private val spans: List<WorkHours.Span>,
    private val hourHeight: Dp,
    private val lineColor: Color,
    private val spanColor: Color,
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            val stroke = 0.5.dp.toPx()
            val leftLabelPadding = TopOffset
            for (span in spans) {
                // With an hourHeight of 60dp, the span 540–720 starts 540dp below TopOffset and is
                // 180dp tall.
                val top = (hourHeight * (span.start / 60f) + leftLabelPadding).toPx()
                val height = (hourHeight * ((span.end - span.start) / 60f)).toPx()
                drawRect(
                    color = spanColor,
                    topLeft = Offset(0f, top),
                    size = Size(size.width, height),
                )
            }
            // The range 0..24 is inclusive, giving 25 lines, so both midnight edges of the day are
            // drawn.
            for (h in 0..24) {
                val y = (hourHeight * h + leftLabelPadding).toPx()
                drawLine(
                    color = lineColor,
                    start = Offset(0f, y),
                    end = Offset(size.width, y),
                    strokeWidth = stroke,
                )
            }
            // The left edge runs from the first hour line to the last.
            drawLine(
                color = lineColor,
                start =
                    Offset(
                        0f,
                        leftLabelPadding.toPx(),
                    ),
                end =
                    Offset(
                        0f,
                        (hourHeight * 24 + leftLabelPadding).toPx(),
                    ),
                strokeWidth = stroke,
            )
        }
    }
}
