package app.calendar.ui3

import androidx.compose.runtime.Composable
import app.calendar.ui2.ColorValue2
import app.theme.ColorTokens
import me.galvoza.calendar.core.OpenedCalendar

internal class CalendarLookup(
    private val calendars: java.util.ArrayList<OpenedCalendar>,
) : @Composable (String) -> ColorValue2? {
    @Composable
    override fun invoke(id: String): ColorValue2? {
        // Unknown ids give null instead of a colour, and the first calendar with that id is used.
        val calendar = calendars.find { it.id == id } ?: return null
        return ColorValue2(ColorTokens.parseColorFor(calendar.color))
    }
}
