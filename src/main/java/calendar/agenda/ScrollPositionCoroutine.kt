/*
 * Treats calendarLimit as a one-time scroll request and clears it afterwards, whether or not one
 * was set.
 */
package calendar.agenda

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import app.calendar.sync.CalendarViewModel

internal class ScrollPositionCoroutine(private val calendarState: CalendarViewModel, private val controller: ScrollState, private val density: Density, private val fraction: Float) {
    suspend operator fun invoke() {
        val limit = calendarState.calendarLimit
        if (limit != null) {
            val bounded = maxOf(limit - 1, 0)
            // bounded floors at zero: a limit of 5 with a fraction of 60 scrolls to 4 × 60 = 240
            // dp in pixels, and a limit of 0 scrolls to the top.
            val pxOffset = with(density) { (fraction * bounded).dp.roundToPx() }
            controller.animateScrollTo(pxOffset)
        }
        calendarState.calendarLimit = null
    }
}
