/*
 * Builds the item content for a lazy month list, where each entry is a month header when days is
 * null and otherwise one row of day slots. Every slot in a row gets the same weight, so columns
 * line up across rows. The Composer arrives as the parameter named rows, feeds the color scheme
 * and is passed on to DayCell.
 */
package app.calendar

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.calendar.sync.CalendarViewModel
import app.theme.ColorTokens
import app.theme.Typography
import java.time.YearMonth

private fun MonthListItem(
    items: List<MonthEvents>,
    viewModel: CalendarViewModel,
    columnRow: Int,
): @Composable (LazyItemScope, Int, Composer, Int) -> Unit = { scope: LazyItemScope, index: Int, rows: Composer, _: Int ->
    val monthEvents = items[index]

    // The header color depends on whether this is the current month.
    if (monthEvents.days == null) {
        val formattedMonth = LocalEventDateFormatter.current.MonthYearFunction(monthEvents.month)
        val monthStyle = Typography.displaySmall
        // Only year and month are compared, so any day of today's month marks the header as
        // current.
        val monthContentColor = if (monthEvents.month == YearMonth.from(viewModel.today)) {
            ColorTokens.schemeFor(rows).primary
        } else {
            ColorTokens.schemeFor(rows).onSurface
        }
        Text(
            text = formattedMonth,
            modifier = Modifier.padding(start = 16.dp, top = 18.dp, bottom = 8.dp),
            color = monthContentColor,
            style = monthStyle
        )
    } else{
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = spacing))
        {
            // A null entry is a placeholder for an empty slot, so render a Spacer instead of a DayCell.
            monthEvents.days.forEach { day ->
                if (day == null) {
                    // Spacers take weight 1f like DayCell, so in a row of seven slots each one,
                    // empty or not, gets a seventh of the width.
                    Spacer(Modifier.weight(1f))
                } else {
                    DayCell(day, viewModel, columnRow, Modifier.weight(1f), rows)
                }
            }
        }
    }
}
