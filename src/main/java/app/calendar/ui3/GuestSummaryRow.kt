/*
 * Fills a form row with one line of label text chosen by mode: 0 gives a guest summary, and any
 * other value gives the draft's time zone name.
 */
package app.calendar.ui3

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.R
import androidx.compose.material3.Text
import app.theme.AppTheme as CalendarTheme

/** FormRow content: mode 0 summarises the guests, any other mode shows the time zone. */
internal class GuestSummaryRow(
    private val draft: EventDraft,
    private val mode: Int,
) {
    @Composable
    operator fun invoke(p1: RowScope) {
        when (mode) {
            // No guests shows the placeholder; exactly one shows that guest's name, or the email
            // when the name is null; more shows the plural count, so 3 guests passes 3 as both
            // quantity and argument. Only the empty case uses the muted color.
            0 -> Text(text = when (draft.guests.size) { 0 -> stringResource(R.string.no_guests) 1 -> draft.guests[0].let { it.name ?: it.email } else -> pluralStringResource(R.plurals.guests_count, draft.guests.size, draft.guests.size) }, style = FieldDefaults.Label, color = if (draft.guests.isEmpty()) CalendarTheme.colors.muted else CalendarTheme.colors.primary)
            else -> Text(text = prettyZoneName(draft.timeZone), style = FieldDefaults.Label, color = CalendarTheme.colors.primary)
        }
    }
}
