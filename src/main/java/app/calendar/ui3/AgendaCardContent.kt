/*
 * Shows one caption row per entry in insights.topPeople, pairing a name with the hours passed as a
 * Double to formatter.formatDuration.
 */
package app.calendar.ui3

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import me.galvoza.calendar.core.WeekInsights
import app.calendar.sync.CalendarViewModel
import app.calendar.EventDateFormatter as CalendarEventDateFormatter

internal class AgendaCardContent(
    private val insights: WeekInsights,
    private val agenda: CalendarViewModel,
    private val formatter: CalendarEventDateFormatter,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        insights.topPeople.forEach { (email, hours) ->
            val displayHours = hours.toDouble()
            val name =
                agenda.todos.firstNotNullOfOrNull { todo -> todo.people.firstOrNull { it.email == email }?.name }
                    ?: email
            CaptionText(
                name,
                formatter.formatDuration(displayHours),
            )
        }
    }
}
