/*
 * Renders one row of a lazy list, choosing a time-zone row or a calendar-day row from kind and
 * casting the untyped fields differently in each branch. For kinds 0 and 1, dates holds ZoneOption
 * values, items holds the current zone id, handler is the select callback and selectedDate is a
 * dismiss callback. For any other kind, dates holds LocalDate values, items holds the loaded days,
 * handler is a CalendarViewModel and selectedDate is the selected day.
 */
package app.calendar.ui3

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.calendar.CalendarDates
import app.calendar.day.ContentContainer
import app.calendar.sync.CalendarViewModel
import app.theme.ColorTokens
import app.theme.TextStyles
import java.time.LocalDate
import java.time.YearMonth

@Suppress("UNCHECKED_CAST")
private class CalendarDayItem(
    private val kind: Int,
    private val dates: List<Any?>,
    private val items: Any?,
    private val handler: Any?,
    private val selectedDate: Any?,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        when (kind) {
            0 -> {
                val zone = dates[index] as ZoneOption
                val onSelect = handler as (String) -> Unit
                val onDismiss = selectedDate as () -> Unit
                // A row is marked current when its zone id equals items. A tap reports the id
                // first and then dismisses.
                ZoneItem(zone, zone.zoneId == items as String?, { onSelect(zone.zoneId); onDismiss() })
            }
            1 -> {
                val zone = dates[index] as ZoneOption
                val onSelect = handler as (String) -> Unit
                val onDismiss = selectedDate as () -> Unit
                ZoneItem(zone, zone.zoneId == items as String?, { onSelect(zone.zoneId); onDismiss() })
            }
            else -> {
            val date = dates[index] as LocalDate
            val month = YearMonth.from(date)
            val loaded = items as List<LocalDate>
            // This finds the first day of the date's month in the list's own order. The
            // loaded.last() call below throws if the list is empty.
            val firstOfMonth = loaded.firstOrNull { YearMonth.from(it) == month }
            // Header above the first loaded day of a month, except for the last loaded month.
            val shouldShowMonth = date == firstOfMonth && month != YearMonth.from(loaded.last())
            // For example, with loaded days of Mar 30, Mar 31 and Apr 1, only Mar 30 gets a March
            // header. Apr 1 gets none because April is the last loaded month.
            if (shouldShowMonth) {
                Text(
                    text = CalendarDates.resources.current.formatMonth(month),
                    modifier = Modifier.widthIn(max = 760.dp).fillMaxWidth()
                        .padding(start = 20.dp, top = 20.dp, bottom = 8.dp),
                    color = ColorTokens.colors().secondaryText,
                    style = TextStyles.header,
                )
            }
            val repository = handler as CalendarViewModel
            // The selected flag uses null-safe equality, so a null selectedDate marks no day. A
            // click passes the day the container reports to selectDay.
            ContentContainer(
                repository = repository,
                date = date,
                selected = date == selectedDate as LocalDate?,
                items = repository.itemsFor(date),
                onClick = { repository.selectDay(it) },
            )
            }
        }
    }
}
