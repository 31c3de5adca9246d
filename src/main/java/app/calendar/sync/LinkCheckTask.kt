package app.calendar.sync

import kotlinx.coroutines.delay
import me.galvoza.calendar.R
import me.galvoza.calendar.core.LinkAddress

/** Adds a calendar link and waits for its first sync. A link that comes back failing is
 *  deleted again and a message with the reason is returned; otherwise null. */
internal suspend fun CalendarViewModel.linkCheck(address: LinkAddress): String? {
    // Any address other than Ok makes this cast throw.
    val ok = address as LinkAddress.Ok
    val url0 = ok.url
    val link = mapOf("url" to url0)
    val name = ok.host
    val newId = createCalendar(link, name, pickCalendarColor())
    // Poll the link's status after each sync while the server is still fetching it.
    repeat(8) {
        delay(3_000)
        launchSync().join()
        val l = calendars.firstOrNull { it.id == newId }?.link ?: return null
        if (l.pending != true) {
            if (l.status != "failing") return null
            runSafely { api.deleteCalendar(newId) }
            // Syncing again drops the deleted calendar from the local list.
            launchSync().join()
            val reason = l.reason
            // "denied" and "not-found" read as not added; other reasons get the softer
            // cannot-connect message.
            return string(
                if (reason != "denied" && reason != "not-found") R.string.create_link_cannot_connect_soft
                else R.string.create_link_not_added,
                string(errorMessageRes(reason)),
            )
        }
    }
    return null
}
