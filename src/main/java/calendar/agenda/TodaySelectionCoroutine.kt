/*
 * Aligns the selected date to its week start. If the selection's start or end time differs from
 * that epoch day, it runs SyncItemsCoroutine under the selection's mutex.
 */
package calendar.agenda

import androidx.compose.foundation.MutatePriority
import app.calendar.sync.CalendarViewModel

internal class TodaySelectionCoroutine(private val calendarState: AgendaSelectionState, private val syncState: CalendarViewModel) {
    suspend operator fun invoke() {
        val todayMillis = syncState.alignToWeekStart(syncState.selectedDate).toEpochDay()
        val selection = calendarState
        val oldStartTime = selection.startTime
        val oldEndTime = selection.endTime
        val mutex = selection.updateMutex
        // The isLocked check skips the call while another mutation is running, because mutate at
        // equal priority would cancel it.
        if ((oldStartTime != todayMillis || oldEndTime != todayMillis) && !mutex.isLocked) {
            mutex.mutate(MutatePriority.Default) { SyncItemsCoroutine(selection, todayMillis)() }
        }
    }
}
