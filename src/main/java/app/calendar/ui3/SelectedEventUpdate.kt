/*
 * Resolves which event a start-to-end range refers to. If findMatchingItem finds a match, it
 * becomes the selected event; otherwise the cache entry keyed by start is removed.
 */
package app.calendar.ui3

import androidx.compose.runtime.MutableState
import app.calendar.sync.findMatchingItem
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.TimeRange
import java.time.Instant

internal class SelectedEventUpdate(
    private val repository: CalendarViewModel,
    private val start: Instant,
    private val end: Instant,
    private val cache: MutableMap<Instant, Any?>,
    private val selectedEvent: MutableState<TimeRange?>,
    private val loading: MutableState<Any?>,
) {
    suspend operator fun invoke() {
        val matched = findMatchingItem(
            viewModel = repository,
            start = start,
            end = end,
        )
        if (matched != null) {
            selectedEvent.value = matched
        } else {
            cache.remove(start)
        }
        // loading is cleared only after the suspending lookup returns, so if the lookup throws,
        // loading stays set.
        loading.value = null
    }
}
