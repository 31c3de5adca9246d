/*
 * Looks up one URL's ICS file in the view model's ICS store, which may give null.
 */
package app.calendar.sync

private class FetchIcsJob(private val viewModel: CalendarViewModel, private val icsUrl: String) :
    suspend () -> me.galvoza.calendar.data.Ics.File? {
        override suspend fun invoke(): me.galvoza.calendar.data.Ics.File? = viewModel.icsStore.read(icsUrl)
    }
