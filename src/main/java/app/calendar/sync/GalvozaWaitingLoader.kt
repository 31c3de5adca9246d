/*
 * Passes the view model's API client to send on its waiting object.
 */
package app.calendar.sync

class GalvozaWaitingLoader(private val viewModel: CalendarViewModel) {
    suspend operator fun invoke() = viewModel.waiting.send(viewModel.api)
}
