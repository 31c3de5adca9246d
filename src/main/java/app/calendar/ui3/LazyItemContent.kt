/*
 * Builds rows for lazy lists, one for an event attendee and one for an agenda item. The attendee
 * row picks a main and a secondary line and hands the actions to PersonRow. The agenda row stacks
 * a colour bar, title, start date and an optional recurrence line, and reads all its formatting
 * from LocalEventDateFormatter.
 */
package app.calendar.ui3

import A4.ColorTokens
import A4.Typography
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import java.time.ZoneId
import app.calendar.ui2.CalendarComposables
import me.galvoza.calendar.R
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.EventData
import app.calendar.sync.CalendarViewModel
import app.calendar.LocalEventDateFormatter

@Composable
fun LazyItemScope.AttendeeLazyItem(
    attendees: List<EventData.Attendee>,
    onClick: (String) -> Unit,
    attendeeList: List<EventData.Attendee>,
    index: Int,
) {
    // index must be within attendees; the attendee comes from attendees, while the actions receive
    // the whole of attendeeList.
    val attendee = attendees[index]
    // With a name, the row shows the name and puts the email as extra text; without one, the email
    // is the main line and extra is null.
    val name = attendee.name ?: attendee.email
    val extra = if (attendee.name != null) attendee.email else null
    PersonRow(name, extra, Modifier) {
        AttendeeActions(onClick, attendeeList, attendee)
    }
}
@Composable
fun LazyItemScope.AgendaItemRow(
    items: List<AgendaItem>,
    onClick: (AgendaItem) -> Unit,
    viewModel: CalendarViewModel,
    index: Int,
) {
    // index must be within items; a click passes this same item to onClick.
    val item = items[index]
    val fmt = LocalEventDateFormatter.current
    val mod = Modifier.fillMaxWidth()

    // IntrinsicSize.Min sizes the row to its content, so the fillMaxHeight colour bar matches the
    // height of the text column beside it; heightIn keeps the row at least 60dp tall.
    Row(
        modifier = mod
            .clickable(role = Role.Button, onClick = { onClick(item) })
            .height(IntrinsicSize.Min)
            .heightIn(min = 60.dp)
            .padding(horizontal = 4.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Colour bar of the item
        Box(
            Modifier.width(4.dp)
                .fillMaxHeight()
                .background(ColorTokens.itemColor(item.color), CircleShape)
        )
        // The text column takes all the width left after the 4dp bar and the 12dp spacing.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(
                fmt.itemTitle(item),
                color = ColorTokens.current().text,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = Typography.displayLarge,
            )

            // Day name and date both come from the start instant in the system default zone, so an
            // instant near midnight can fall on a different day than it would in another zone.
            val startStr = buildString {
                val dayOfWeekShort = fmt.dayNameShort(item.start.atZone(
                    ZoneId.systemDefault()).toLocalDate().dayOfWeek)
                val date = fmt.formatWithPattern("dMMMy", item.start.atZone(ZoneId.systemDefault()).toLocalDate())
                // Timed items add the formatted start time as a third argument; all-day items show
                // only the day name and the date.
                if (!item.allDay) {
                    append(stringResource(R.string.agenda_item_date_full, dayOfWeekShort, date, fmt.formatTime(item.start)))
                } else {
                    append(stringResource(R.string.agenda_item_date, dayOfWeekShort, date))
                }
            }
            Text(startStr,
            color = ColorTokens.current().subtext, style = Typography.bodyMedium)

            if (item.repeats) {
                val meta = CalendarComposables.getItemMeta(item, viewModel)
                // If any link is missing, from the meta lookup down to the rule, the text falls
                // back to the generic repeats string.
                val recDesc = meta?.second?.data?.rule?.let { fmt.describeRecurrence(it) }
                    ?: stringResource(R.string.meta_repeats)
                Text(recDesc, color = ColorTokens.current().subtext, style = Typography.bodyMedium)
            }
        }
    }
}
