package app.calendar.sync

internal suspend fun refreshCoroutine(service: CalendarViewModel) {
    // The state is reset first, then the rolled-back message is set.
    service.resetState(notify = true)
    service.setErrorMessage(service.string(R.string.service_state_agenda_items_rolled_back))
}
