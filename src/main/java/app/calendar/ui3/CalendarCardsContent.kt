/*
 * Draws one captioned bar per calendar entry in the week's insights, with each bar's width showing
 * that calendar's hours relative to maxCal. An unmatched calendar id gets the no-calendar caption
 * and an empty colour key.
 */
package app.calendar.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import me.galvoza.calendar.core.WeekInsights
import app.calendar.sync.CalendarViewModel
import me.galvoza.calendar.R
import app.calendar.ui2.findCalendarById
import app.calendar.EventDateFormatter
import app.theme.AppTheme
import app.calendar.ui3.CaptionText

@Composable
fun ColumnScope.CalendarCardsContent(insights: WeekInsights, viewModel: CalendarViewModel, dayNames: EventDateFormatter, maxCal: Double) {
    insights.byCalendar.forEach { (calendarId, hours) ->
        val calendar = findCalendarById(viewModel, calendarId)
        Column {
            CaptionText(
                text = calendar?.name ?: stringResource(R.string.cal_no_calendar),
                subtexty = dayNames.formatDuration(hours)
            )
            // The width is a fraction of the row: 3 hours with maxCal 12 gives 0.25. A tiny share
            // such as 0.1/12 (about 0.008) is raised to 0.03, and anything above maxCal is capped
            // at 1.
            val barWidth = (hours / maxCal).toFloat().coerceIn(0.03f, 1.0f)
            Spacer(
                modifier = Modifier.Companion
                    .fillMaxWidth(barWidth)
                    .height(6.dp)
                    .background(AppTheme.eventColor(calendar?.color ?: ""), CircleShape)
            )
        }
    }
}
