/*
 * Renders one lazy-list item of a year grid. Items cycle through a year header followed by rows of
 * months, and the item index alone fixes both the year and the months shown. Each month cell is
 * drawn by MonthView with the shared view model and text measurer.
 */
package app.calendar

import app.calendar.sync.CalendarViewModel
import androidx.compose.ui.text.TextMeasurer
import app.theme.Typography
import app.ui.common.LocalEventDateFormatter
import app.theme.appColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import java.time.LocalDate
import java.time.YearMonth

class MonthItemRenderer(
    private val minYear: Int,
    private val monthsPerRow: Int,
    private val startMonth: Int,
    private val endMonth: TextMeasurer,
    private val endRow: CalendarViewModel,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        // Every monthsPerRow items form one year, counting from ten years before minYear. For
        // example, with monthsPerRow 5 and index 12, the year is minYear - 10 + 2 and remainder is
        // 2.
        val currentRow = index / monthsPerRow + (minYear - 10)
        val remainder = index % monthsPerRow
        // The first row of each year holds the year header.
        if (remainder == 0) {
            val dividerColor = appColors().outline.copy(alpha = 0.6f)
            val value = LocalDate.of(currentRow, 1, 1)
            val yearText = LocalEventDateFormatter.current.formatWithPattern("y", value)
            // Only the header for minYear gets the accent colour.
            val textColor = if (currentRow == minYear) appColors().accent else appColors().onSurface
            // Keying remember on the colour reuses the same draw lambda until the colour changes.
            // The lambda draws a line along the bottom edge.
            val drawDivider: DrawScope.() -> Unit = remember(dividerColor) {
                { drawLine(dividerColor, Offset(0f, size.height), Offset(size.width, size.height)) }
            }
            Text(
                text = yearText,
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 14.dp).drawBehind(drawDivider),
                color = textColor,
                style = Typography.titleLarge,
            )
        } else {
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                repeat(startMonth) {
                    // Each row holds startMonth months. With startMonth 3, remainder 2 shows
                    // months 4 to 6.
                    val month = YearMonth.of(currentRow, (remainder - 1) * startMonth + it + 1)
                    MonthView(month, endRow, endMonth, Modifier.weight(1f))
                }
            }
        }
    }
}
