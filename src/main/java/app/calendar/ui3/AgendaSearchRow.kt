package app.calendar.ui3

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.calendar.sync.CalendarViewModel
import app.calendar.ui2.ColorDot
import app.theme.ColorTokens
import app.theme.Typography
import app.theme.textSecondary
import app.ui.common.LocalEventDateFormatter
import me.galvoza.calendar.core.AgendaItem

/**
 * One search result: the item's colour, its title and its dates and times; a tap hands it to
 * [onClick]. Written from its caller in AgendaSearchKt.agendaItemList.
 */
@Composable
fun AgendaSearchRow(item: AgendaItem, viewModel: CalendarViewModel, onClick: () -> Unit) {
    val formatter = LocalEventDateFormatter.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .heightIn(min = 48.dp)
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ColorDot(ColorTokens.parseColorFor(item.color, currentComposer))
        Column {
            Text(formatter.formatTitle(item), color = ColorTokens.current.onSurface, style = Typography.bodyMedium)
            Text(formatter.formatTimeRange(item), color = ColorTokens.current.textSecondary, style = Typography.bodySmall)
        }
    }
}
