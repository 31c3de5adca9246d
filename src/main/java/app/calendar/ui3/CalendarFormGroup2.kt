/*
 * Renders one section of a calendar settings form from an OpenedCalendar and a section index.
 * Section 0 draws rows from the calendar's name and owner email. Any other index draws a
 * member-count label and an icon, with the count taken from visibleMembers.
 */
package app.calendar.ui3

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import app.theme.AppPalette
import app.theme.Typography
import app.ui.CommonComposables
import calendar.ui.CalendarComposables
import me.galvoza.calendar.core.OpenedCalendar

/** Section 0 shows the calendar name and editors, any other section the member count. */
@Composable
internal fun CalendarFormGroup2(
    calendar: OpenedCalendar,
    section: Int,
) {
    when (section) {
        0 -> {
            // The name row is drawn unchecked whatever the calendar's state.
            CalendarComposables.ToggleRow(
                title = calendar.name,
                checked = false,
            )
            // The editors row is left out entirely when ownerEmail is null.
            calendar.ownerEmail?.let { ownerEmail ->
                CalendarComposables.ToggleRow(
                    title = stringResource(id = R.string.label_calendar_editors),
                    subtitle = {
                        androidx.compose.material3.Text(
                            text = ownerEmail,
                            style = Typography.bodySmall,
                        )
                    },
                )
            }
        }

        else -> {
            val members = visibleMembers(calendar).size
            // Zero members gives an empty label. Otherwise the count is both the plural quantity
            // and the format argument, so 3 members picks the plural form for 3 and fills in 3.
            CommonComposables.PlainText(
                text = if (members == 0) "" else pluralStringResource(R.plurals.settings_calendar_members_count, members, members),
                style = Typography.titleSmall,
                color = AppPalette.current.onSurface,
            )
            Icon(
                imageVector = a.a_2.D(),
                contentDescription = null,
                tint = AppPalette.current.onSurface,
            )
        }
    }
}
