/*
 * Thin entry points that run account and event actions through the session's api. The class holds
 * no state, and every method takes the session as a parameter.
 */
package app.calendar.sync

import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.GuestMail
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.PublicKeys
import me.galvoza.calendar.core.WireEvent

class CalendarSyncTask {
    suspend fun signIn(session: CalendarViewModel, address: String, code: String, password: String) {
        session.handleSignIn(session.api.submitCode(address, code), address, password)
    }
    /**
     * Returns true whenever the post completes, and any failure reaches the caller only as an
     * exception.
     */
    suspend fun sendPrivateMail(session: CalendarViewModel, address: String, keysByAddress: Map<String, PublicKeys>, keys: AccountKeys, mail: GuestMail): Boolean {
        // Sealing the mail is CPU work, so it runs off the caller's thread.
        session.api.call("POST", "user/send_private", withContext(Dispatchers.Default) { GuestMailSealJob(mail, keysByAddress, address, keys, session)() })
        return true
    }
    /**
     * Forwards the wire event's id and updatedAt along with the caller's new JSON.
     */
    suspend fun pushEvent(session: CalendarViewModel, calendar: OpenedCalendar, keys: AccountKeys, event: WireEvent, json: JsonObject) =
        putEvent(session, calendar, keys, event.id, json, event.updatedAt)
    /**
     * Holding syncMutex keeps the order post and the settings refetch from interleaving with other
     * holders of that lock, and the refetch is skipped when no account keys are loaded.
     */
    suspend fun saveCalendarOrder(session: CalendarViewModel, list: List<Any>): Unit = syncMutex.withLock { session.api.postForm(mapOf("calendar_order" to list)); session.accountKeys?.let { session.fetchSealedSettings(it) } }
}
