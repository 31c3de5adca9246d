package app.calendar.sync

import me.galvoza.calendar.data.GalvozaApi
import me.galvoza.calendar.data.Waiting

/** Loads [Waiting] data with the view model's [GalvozaApi]. */
class WaitingLoader(
    private val context: CalendarViewModel,
) {
    suspend fun load() = run {
        val waiting: Waiting = context.waiting

        val api: GalvozaApi = context.api
        // load returns whatever fetch returns, since run yields its last expression.
        waiting.send(api)
    }
}
