package app.calendar.sync

import me.galvoza.calendar.core.AgendaItem

private class SyncEventJob(private val item: AgendaItem, private val target: EventScope?, private val overwrite: Boolean) :
    suspend CalendarViewModel.() -> Unit {
        override suspend fun invoke(model: CalendarViewModel) = CalendarActions.saveAgendaItem(model, item, target, overwrite)
    }
