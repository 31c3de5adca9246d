/*
 * Asks WidgetStore to refresh widgets for the view model's application, and does not use the scope
 * it is given.
 */
package app.calendar.sync

import app.calendar.ui.WidgetStore
import kotlinx.coroutines.CoroutineScope

class InitChannelsJob(private val viewModel: CalendarViewModel) :
    suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            WidgetStore.refreshWidgets(viewModel.getApplication())
        }
    }
