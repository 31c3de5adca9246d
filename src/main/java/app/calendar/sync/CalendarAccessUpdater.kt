/*
 * Posts a member's new access level for one calendar to the access endpoint, naming the calendar
 * by its id and the member by user id.
 */
package app.calendar.sync

import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.WireCalendar

class CalendarAccessUpdater(
    private val viewModel: CalendarViewModel,
    private val calendar: OpenedCalendar,
    private val member: WireCalendar.Member,
    private val access: String
) {
    suspend operator fun invoke() {
        viewModel.api.call(
            "POST",
            "user/calendar/calendars/access",
            mapOf("id" to calendar.id, "member_user_id" to member.userId, "access" to access)
        )
    }
}
