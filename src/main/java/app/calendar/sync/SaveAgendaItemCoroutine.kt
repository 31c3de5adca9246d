package app.calendar.sync

import me.galvoza.calendar.core.AgendaItem

/**
 * Extension form of EventSync.syncItem, with this view model as the service.
 */
internal suspend fun CalendarViewModel.saveAgendaItem(agendaItem: AgendaItem, title: String) =
    EventSync.syncItem(this, agendaItem, title)
