package app.calendar.sync

import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.galvoza.calendar.data.ApiException

class SignOutJob(private val model: CalendarViewModel) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val keys = withContext(Dispatchers.IO) { model.loadStoredKeys() }
        if (keys == null) {
            // No stored keys: treat as signed out.
            withContext(Dispatchers.IO) { model.clearStoredKeys() }
            model.authState = AccountState.SIGNED_OUT
            val accounts = model.accountManager
            if (accounts != null && model !== accounts.selectedModel && model in accounts.models) {
                accounts.removeModel(model, clearGlobalUpdate = true)
            }
            model.clearSessionState()
            return
        }
        model.accountKeys = keys
        model.setAddress(withContext(Dispatchers.IO) { model.loadAddress() })
        model.finishSignIn()
        model.loadAccountSettings(keys)
        // Open the cached calendars, if any.
        val cached = withContext(Dispatchers.IO) { model.loadCachedCalendars() }
        if (cached != null) model.openCalendars(cached, keys)
        // Network and API errors count as a valid session.
        val sessionValid = try {
            model.applySession()
        } catch (e: IOException) {
            true
        } catch (e: ApiException) {
            true
        }
        if (sessionValid) {
            model.launchSync()
        } else {
            model.resetState(clearPairing = true)
        }
    }
}
