/*
 * Delegates to CalendarSync.refreshState, forwarding the model and toast flag unchanged.
 */
package app.calendar.ui3

import app.calendar.sync.CalendarSync
import app.calendar.sync.CalendarViewModel as AppModel

private suspend fun refresh(appModel: AppModel, showToasts: Boolean) {
    CalendarSync.refreshState(appModel, showToasts)
}
