/*
 * Edits the account's sealed settings in one read-modify-write pass: it fetches them, opens them
 * with the sent key, applies the caller's edit, reseals and posts them, then fetches them again.
 */
package app.calendar.sync

import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import me.galvoza.calendar.core.CalendarCryptoException
import me.galvoza.calendar.core.SealedSettings
import me.galvoza.calendar.data.ApiException

internal suspend inline fun CalendarViewModel.CalendarSettingsSync(noinline mutate: JsonObject.() -> Unit) {
    // Without account keys the call returns quietly and changes nothing.
    val keys = accountKeys ?: return
    // The mutex lets only one of these passes run at a time, so no two can read the same settings
    // and each post over the other.
    syncMutex.withLock {
        val settings = ((api.settings()["settings"] as? Map<*, *>)
            ?: throw ApiException(string(2131820788)))
        val json = try {
            // Opening and sealing run on the Default dispatcher, not the caller's.
            withContext(Dispatchers.Default) { SealedSettings.open(keys.sentKey, settings["sealed_settings"] as? String) }
        } catch (e: CalendarCryptoException) {
            // A crypto failure becomes an ApiException, like a missing settings map.
            throw ApiException(string(2131820789))
        }
        json.mutate()
        val sealed = withContext(Dispatchers.Default) { sealSettings(keys, json) }
        api.postForm(mapOf("sealed_settings" to sealed))
        fetchSealedSettings(keys)
    }
}
