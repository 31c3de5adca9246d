/*
 * Saves one agenda item into the given scope through saveAgendaItem, using the model supplied at
 * invoke time.
 */
package app.calendar.sync

import me.galvoza.calendar.core.AgendaItem

internal class SyncEventJob(private val item: AgendaItem, private val target: EventScope, private val overwrite: Boolean) :
    suspend (CalendarViewModel) -> Boolean {
        override suspend fun invoke(model: CalendarViewModel) = saveAgendaItem(model, item, target, overwrite)
    }
