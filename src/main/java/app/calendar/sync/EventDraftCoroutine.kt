package app.calendar.sync

import java.time.Instant
import kotlinx.coroutines.CoroutineScope

/**
 * Opens the editor on a draft that another app asked for (MainActivity's ACTION_INSERT). It waits
 * for the stored session and the calendars, then fills the default draft (the start's day, or the
 * selected day) with what the intent gave; a missing begin or end keeps the default.
 */
class EventDraftCoroutine(
    private val viewModel: CalendarViewModel,
    private val begin: Instant?,
    private val end: Instant?,
    private val allDay: Boolean,
    private val title: String,
    private val location: String,
    private val description: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.refreshJob?.join()
        viewModel.openJob?.join()
        // Without a writable calendar there is nothing to draft into.
        val base = (if (begin != null) buildDefaultDraft(viewModel, begin) else defaultDraftForDay(viewModel)) ?: return
        val draft = base.copy(
            end = end ?: base.end,
            title = title,
            location = location,
            notes = description,
            allDay = allDay,
        )
        openEventDraft(viewModel, draft)
    }
}
