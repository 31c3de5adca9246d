package app.calendar.sync

private class FetchIcsJob(private val viewModel: CalendarViewModel, private val icsUrl: String) :
    suspend () -> me.galvoza.calendar.core.OpenedIcsSubscription? {
        override suspend fun invoke(): me.galvoza.calendar.core.OpenedIcsSubscription? = viewModel.icsStore.read(icsUrl)
    }
