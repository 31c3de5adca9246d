/*
 * Returns a draw block that strokes a half-dp line along the top edge, y = 0, from startOffset to
 * the full width, converting dp to pixels.
 */
package app.calendar

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun DrawBackgroundLambda(
    startOffset: Dp,
    color: Color
): DrawScope.() -> Unit = {
    drawLine(
        color = color,
        start = Offset(startOffset.toPx(), 0.0f),
        end = Offset(size.width, 0.0f),
        strokeWidth = 1.dp.toPx() / 2,
    )
}
