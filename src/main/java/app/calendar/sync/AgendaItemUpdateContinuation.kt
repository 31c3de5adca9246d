package app.calendar.sync

import me.galvoza.calendar.core.AgendaItem

// Applies an agenda item's checked state.
internal suspend fun agendaItemUpdateStep(vm: CalendarViewModel, item: AgendaItem, checked: Boolean) = completeTask(vm, item, checked)
