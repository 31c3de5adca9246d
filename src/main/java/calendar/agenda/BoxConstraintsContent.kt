/*
 * Works out the width of each hour slot from the space a BoxWithConstraints offers, then passes
 * that width, the minimum event width and the constructor state on to AgendaScreen.
 */
package calendar.agenda

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.calendar.expandedWidthDp
import app.calendar.sync.CalendarViewModel
import java.time.LocalDate
import java.time.LocalTime

internal class BoxConstraintsContent(private val calendarState: CalendarViewModel, private val syncState: AgendaSelectionState, private val dates: List<LocalDate>, private val spacing: Float, private val style: AgendaSettings, private val time: LocalTime, private val events: List<AgendaItem>) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        val expandedWidth = expandedWidthDp
        val navigationInsets = WindowInsets.navigationBars
        // Minimum event width is the bottom navigation-bar inset, converted from pixels to dp,
        // plus 12 dp, so a taller bar reserves more room.
        val eventMinWidth = with(LocalDensity.current) { navigationInsets.getBottom(this).toDp() } + 12.dp
        // Width left for the slots after the time-label column and the minimum event width; on a
        // narrow box this can go below zero.
        val contentWidth = scope.maxWidth - TimeLabelWidth - eventMinWidth
        // One slot per hour of the day, never negative
        val slotWidth = maxOf(contentWidth / 24, 0.dp)
        AgendaScreen(calendarState, syncState, dates, spacing, style, time, events, slotWidth, eventMinWidth)
    }
}
