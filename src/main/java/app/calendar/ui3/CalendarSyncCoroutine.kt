/*
 * Lets the role update for one member be passed around as a no-argument suspend block; each call
 * forwards the view model, calendar and member fixed at construction.
 */
package app.calendar.ui3

import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.WireCalendar
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.updateMemberRole

/**
 * Suspend wrapper that passes this calendar and member to updateMemberRole.
 */
class CalendarSyncCoroutine(
    private val calendar: OpenedCalendar,
    private val member: WireCalendar.Member,
    private val viewModel: CalendarViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        updateMemberRole(viewModel, calendar, member)
    }
}
