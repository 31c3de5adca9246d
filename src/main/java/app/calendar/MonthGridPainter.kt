/*
 * Draws a month's day numbers into a 7-by-6 grid sized from the draw area, centring each number in
 * its cell and putting a filled circle behind today's number, which is drawn white and bold.
 */
package app.calendar

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.sp
import app.theme.AppThemeDefaults
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import androidx.compose.ui.text.font.FontWeight

class MonthGridPainter(
    private val month: YearMonth,
    private val firstDay: DayOfWeek,
    private val showToday: Boolean,
    private val today: LocalDate,
    private val highlightColor: Color,
    private val textMeasurer: TextMeasurer,
    private val textColor: Color,
) : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: DrawScope) {
        // Blank leading cells, same formula as CalendarDates.monthGridDays: a month starting on
        // Wednesday with Monday first gives 2.
        val offset = (month.atDay(1).dayOfWeek.value - firstDay.value + 7) % 7
        val cellWidth = drawScope.size.width / 7
        // Six rows always fit, since at most 6 blank cells plus 31 days fill 37 of the 42 cells.
        val cellHeight = drawScope.size.height / 6

        var day = 1
        while (day <= month.lengthOfMonth()) {
            // With offset 2, day 10 lands at index 11, which is column 4, row 1.
            val gridIndex = offset + day - 1
            val column = gridIndex % 7
            val row = gridIndex / 7
            val center = Offset(
                (column + 0.5f) * cellWidth,
                (row + 0.5f) * cellHeight,
            )
            // Only the day of month is compared, so showToday alone decides whether the month
            // drawn is today's month.
            val isToday = showToday && day == today.dayOfMonth
            if (isToday) {
                drawScope.drawCircle(
                    color = highlightColor,
                    radius = minOf(cellWidth, cellHeight) * 0.56f,
                    center = center,
                )
            }
            val text = day.toString()
            val style = TextStyle(
                color = if (isToday) Color.White else textColor,
                fontSize = (0.62f * cellWidth / drawScope.density / drawScope.fontScale).sp,
                fontWeight = if (isToday) FontWeight.Bold else FontWeight.Medium,
                fontFamily = AppThemeDefaults.fontFamilyDefault,
            )
            val layout = textMeasurer.measure(text, style)
            val size = layout.size
            drawScope.drawText(
                layout,
                topLeft = Offset(center.x - size.width / 2f, center.y - size.height / 2f),
            )
            day++
        }
    }
}
