/*
 * Paints a weekly hours bar chart onto a DrawScope: three horizontal grid lines with hour labels
 * at the right edge, one rounded bar per day, and short day names along the bottom. The vertical
 * scale top is rounded up to a multiple of four hours. Every y position comes from chartY with the
 * same bottom, labelHeight and scale top.
 */
package app.calendar.ui3

import android.content.res.Resources
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import me.galvoza.calendar.core.WeekInsights
import app.calendar.R
import app.calendar.EventDateFormatter

class WeekChartDrawer(
    val insights: WeekInsights,
    val textMeasurer: TextMeasurer,
    val resources: Resources,
    val textStyle: TextStyle,
    val gridColor: Color,
    val today: LocalDate,
    val highlightColor: Color,
    val barColor: Color,
    val dayNames: EventDateFormatter
) : (DrawScope) -> Unit {
    override fun invoke(d: DrawScope) {
        // The scale covers at least 2 hours, even when every day's total is lower.
        val maxHours = max(insights.days.maxOf { it.second }, 2.0)
        // This rounds up to a multiple of four: maxHours 5.5 gives ceil(1.375) = 2, so 8, while
        // maxHours 2 gives 4.
        val ceil = max(ceil(maxHours / 4).toInt(), 1) * 4
        // The top label is measured to size the strip reserved for labels.
        val labelWidth =
            textMeasurer.measure(resources.getString(R.string.cal_num_hours, ceil), textStyle).size.width
                .toFloat()
        // left is the width of the right-hand label strip plus an 8dp gap. Grid lines and columns
        // use the width minus this.
        val left = labelWidth + with(d) { 8.dp.toPx() }
        // This keeps 20dp at the bottom for the day names.
        val bottom = d.size.height - with(d) { 20.dp.toPx() }
        val labelHeight = with(d) { 7.dp.toPx() }

        // Horizontal grid lines, each with its hour label at the right edge
        for (hour in 0..ceil step (ceil / 2)) {
            // ceil is a multiple of four, so the step ceil/2 is at least 2 and the loop draws
            // exactly three lines, for example at 0, 4 and 8.
            val label = resources.getString(R.string.cal_num_hours, hour)
            val measured = textMeasurer.measure(label, textStyle)
            d.drawLine(
                gridColor,
                Offset(0f, chartY(bottom, labelHeight, ceil, hour.toDouble())),
                Offset(d.size.width - left, chartY(bottom, labelHeight, ceil, hour.toDouble())),
                with(d) { 0.5.dp.toPx() }
            )
            // The label is right-aligned to the canvas edge and vertically centred on its grid
            // line.
            d.drawText(
                measured,
                topLeft = Offset(
                    d.size.width - measured.size.width,
                    chartY(bottom, labelHeight, ceil, hour.toDouble()) - measured.size.height / 2f
                )
            )
        }

        // The plot width is split into seven equal day columns.
        val columnWidth = (d.size.width - left) / 7f
        insights.days.forEachIndexed { index, (day, value) ->
            val barWidth = min(columnWidth * 0.55f, with(d) { 30.dp.toPx() })
            // The bar is the smaller of 55% of the column and 30dp, centred in its column: a 40px
            // column gives a 22px bar inset 9px.
            val barLeft = index * columnWidth + (columnWidth - barWidth) / 2f
            // A day with zero hours draws no bar, only its name.
            if (value > 0) {
                val radius = with(d) { 4.dp.toPx() }
                // The bar runs from the value's y down to bottom, and today's bar uses
                // highlightColor.
                d.drawRoundRect(
                    if (day == today) highlightColor else barColor,
                    Offset(barLeft, chartY(bottom, labelHeight, ceil, value)),
                    Size(barWidth, bottom - chartY(bottom, labelHeight, ceil, value)),
                    CornerRadius(radius, radius)
                )
            }
            val weekday = day.dayOfWeek
            val measured = textMeasurer.measure(dayNames.dayNameShort(weekday), textStyle)
            // Day name centred under its column at the bottom edge
            d.drawText(
                measured,
                topLeft = Offset(
                    (columnWidth - measured.size.width) / 2f + index * columnWidth,
                    d.size.height - measured.size.height
                )
            )
        }
    }
}
