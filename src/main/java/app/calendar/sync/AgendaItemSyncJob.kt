package app.calendar.sync

import me.galvoza.calendar.core.AgendaItem

class AgendaItemSyncJob(
    private val viewModel: CalendarViewModel,
    private val item: AgendaItem
) {
    /**
     * Runs completeTask for the bound view model and item, passing the caller's visibility flag.
     */
    suspend operator fun invoke(visible: Boolean) = completeTask(viewModel, item, visible)

    /** Ticks the task off, or back on when it is done already. */
    suspend fun toggle() = invoke(item.todo?.completedAt == null)
}
