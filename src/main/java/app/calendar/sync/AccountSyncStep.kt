/*
 * Passes the draft, scope and connectivity flag straight to commitEvent and returns its result.
 */
package app.calendar.sync

private suspend inline fun CalendarViewModel.AccountSyncStep(
    draft: EventDraftHolder,
    target: EventScope,
    skipConnectivityCheck: Boolean,
): Boolean = commitEvent(this, draft, target, skipConnectivityCheck)
