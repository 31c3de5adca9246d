/*
 * Draws one agenda item as a callable composable object: the chosen constructor fixes a mode, and
 * invoke() reads it to show either a title column or the full item content.
 */
package app.calendar.ui3

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.calendar.sync.CalendarViewModel
import app.theme.ColorTokens
import app.theme.Typography
import app.calendar.util.findCalendarForItem
import app.calendar.util.isMerged
import me.galvoza.calendar.core.AgendaItem

/**
 * Both public constructors take the same two values and differ only in their order, so swapping
 * agendaItem and options silently switches the mode between 0 and 1.
 */
class AgendaItemRow private constructor(
    val mode: Int,
    val agendaItem: AgendaItem,
    val options: CalendarViewModel
) {
    // Mode 0: title column
    constructor(agendaItem: AgendaItem, options: CalendarViewModel) : this(0, agendaItem, options)

    // Mode 1: full item content
    constructor(options: CalendarViewModel, agendaItem: AgendaItem) : this(1, agendaItem, options)

    @Composable
    operator fun invoke() {
        when (mode) {
            0 -> Column {
                val agendaItem = this@AgendaItemRow.agendaItem
                Text(
                    text = agendaItem.title,
                    color = ColorTokens.schemeFor().primaryText,
                    style = Typography.headlineMedium
                )
                val options = this@AgendaItemRow.options
                // The second line, naming the item's calendar, appears only when isMerged returns
                // true for these options; otherwise the column holds just the title.
                if (isMerged(options)) {
                    val infoText = findCalendarForItem(agendaItem, options).name
                    Text(
                        text = infoText,
                        color = ColorTokens.schemeFor().secondaryText,
                        style = Typography.titleMedium
                    )
                }
            }
            else -> AgendaItemContent(options, agendaItem)
        }
    }
}
