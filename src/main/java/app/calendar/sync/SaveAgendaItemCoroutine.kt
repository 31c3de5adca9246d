package app.calendar.sync

import me.galvoza.calendar.core.AgendaItem

/**
 * Extension form of syncItem, with this view model as the service.
 */
internal suspend fun CalendarViewModel.saveAgendaItem(agendaItem: AgendaItem, title: String) =
    syncItem(this, agendaItem, title)
