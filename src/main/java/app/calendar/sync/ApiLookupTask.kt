/*
 * Passes the key and count straight to the API's proof-of-work challenge call.
 */
package app.calendar.sync

import me.galvoza.calendar.data.GalvozaApi

internal suspend fun apiLookup(api: GalvozaApi, key: String, count: Int) =
    api.powChallenge(key, count)
