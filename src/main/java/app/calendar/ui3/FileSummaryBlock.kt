/*
 * Shows a calendar file's summary as header rows: its name, or a fallback label, with the event
 * count, then the span of its event dates, then the skipped count.
 */
package app.calendar.ui3

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import me.galvoza.calendar.core.Recurrence
import me.galvoza.calendar.data.Ics

// Summary of a calendar file: name with event count, the date span of its
// events and the skipped count when there is one.
@Composable
private fun ColumnScope.FileSummaryBlock(file: Ics.File, formatter: EventDateFormatter) {
    SectionHeader(
        file.name ?: stringResource(R.string.agenda_event),
        formatCount(file.events.size),
    )
    val first = file.first
    val last = file.last
    if (first != null && last != null) {
        // A date that parseWall cannot read falls back to its raw text, and the row appears only
        // when both ends exist.
        val firstLabel = Recurrence.parseWall(first)
            ?.let { formatter.formatWithPattern("dMMMy", it.toLocalDate()) } ?: first
        val lastLabel = Recurrence.parseWall(last)
            ?.let { formatter.formatWithPattern("dMMMy", it.toLocalDate()) } ?: last
        SectionHeader(
            stringResource(R.string.search_filter_Date),
            stringResource(R.string.rsvp_instance_two, firstLabel, lastLabel),
        )
    }
    // The skipped row is hidden when nothing was skipped.
    if (file.skipped > 0) {
        SectionHeader(
            stringResource(R.string.search_filter_Malformed),
            formatCount(file.skipped),
        )
    }
}
