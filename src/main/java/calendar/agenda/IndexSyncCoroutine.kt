/*
 * Scrolls the scroll state to pixel position page, but only when the view model's selected index
 * differs from the index this instance was built with.
 */
package calendar.agenda

import androidx.compose.foundation.ScrollState
import app.calendar.sync.CalendarViewModel

internal class IndexSyncCoroutine(private val calendarState: CalendarViewModel, private val index: Int, private val controller: ScrollState, private val page: Int) {
    suspend operator fun invoke() {
        val currentIndex = calendarState.selectedIndex.intValue
        if (currentIndex != index) controller.animateScrollTo(page)
    }
}
