/*
 * Restores an account from secure storage. With no stored keys, it wipes account data, marks the
 * model signed out, removes it from the account manager if it is listed but not selected, and
 * clears the session. Otherwise it loads keys, address and settings, shows cached calendars, and
 * then either syncs or clears the session, depending on refreshSession.
 */
package app.calendar.sync

import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.galvoza.calendar.data.ApiException

class SignOutJob(private val model: CalendarViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Every secure-store and cache read runs on the IO dispatcher.
        val keys = withContext(Dispatchers.IO) { model.secureStore.loadKeys() }
        if (keys == null) {
            // No stored keys: treat as signed out.
            withContext(Dispatchers.IO) { model.secureStore.clearAccountData() }
            model.authState = AccountState.SIGNED_OUT
            val accounts = model.accountManager
            // The selected model stays registered, and only another listed model is removed.
            if (accounts != null && model !== accounts.selectedModel && model in accounts.models) {
                accounts.removeModel(model, true)
            }
            model.clearSession(false)
            return
        }
        model.accountKeys = keys
        model.address = withContext(Dispatchers.IO) { model.secureStore.address }
        model.markReady()
        model.loadAccountSettings(keys)
        // Open the cached calendars, if any.
        val cached = withContext(Dispatchers.IO) { model.calendarCache.load() }
        if (cached != null) model.show(cached, keys)
        // Network and API errors count as a valid session.
        val sessionValid = try {
            model.refreshSession()
        } catch (e: IOException) {
            true
        } catch (e: ApiException) {
            true
        }
        if (sessionValid) {
            // The sync job is not joined, so this job returns while the sync runs.
            model.launchSync()
        } else {
            // Only an explicit false from refreshSession reaches here.
            model.clearSession(true)
        }
    }
}
