/*
 * Looks up a calendar's display colour by id, for use as a composable lookup.
 */
package app.calendar.ui3

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color as ColorValue2
import androidx.compose.runtime.currentComposer
import app.theme.ColorTokens
import me.galvoza.calendar.core.OpenedCalendar

class CalendarLookup(
    private val calendars: java.util.ArrayList<OpenedCalendar>,
) {
    @Composable
    operator fun invoke(id: String): ColorValue2? {
        // The first calendar with a matching id wins. An unknown id yields null, so no colour is
        // returned for it.
        val calendar = calendars.find { it.id == id } ?: return null
        return ColorTokens.parseColorFor(calendar.color, currentComposer)
    }
}
