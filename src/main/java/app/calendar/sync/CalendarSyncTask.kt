package app.calendar.sync

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.GuestMail
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.WireEvent

class CalendarSyncTask {
    /**
     * The code submission's result goes to the session with the address and password.
     */
    suspend fun signIn(session: CalendarViewModel, address: String, code: String, password: String) {
        session.handleSignIn(session.api.submitCode(address, code), address, password)
    }
    suspend fun sendPrivateMail(session: CalendarViewModel, address: String, keysByAddress: Map<String, AccountKeys>, keys: AccountKeys, mail: GuestMail): Boolean {
        // Sealing the mail is CPU work, so it runs off the caller's thread.
        session.api.call("POST", "user/send_private", withContext(Dispatchers.Default) { session.sealGuestMail(address, keysByAddress, keys, mail) })
        // Always true once the call returns; this method never returns false.
        return true
    }
    suspend fun pushEvent(session: CalendarViewModel, calendar: OpenedCalendar, keys: AccountKeys, event: WireEvent, json: E3.r_2) =
        putEvent(session, calendar, keys, event.id, json, event.updatedAt)
    /**
     * Holds syncMutex across the post and the settings refetch; settings are refetched only when
     * account keys are present.
     */
    suspend fun saveCalendarOrder(session: CalendarViewModel, list: List<Any>): Unit = syncMutex.withLock { session.api.postForm(mapOf("calendar_order" to list)); session.accountKeys?.let { fetchSealedSettings(session, it) } }
}
