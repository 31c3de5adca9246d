/*
 * Signs one account slot out by sending a GET to auth/logout on a client built just for this call,
 * carrying that slot's session cookie. It returns false on a 5xx or 429 answer or an I/O failure,
 * and true otherwise.
 */
package me.galvoza.calendar.data

import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GalvozaApi.Companion.endSession(slot: Int, cookie: String): Boolean = withContext(Dispatchers.IO) {
    val httpUrl = apiBase("https://app.vendor.example/api")
    // An https base gets modern TLS and any other base gets cleartext, so a plain http base can
    // still connect.
    val connectionSpecs = listOf(if (httpUrl.isHttps) ConnectionSpec.MODERN_TLS else ConnectionSpec.CLEARTEXT)
    val client = OkHttpClient.Builder().apply {
        connectionSpecs(connectionSpecs)
        followSslRedirects(false)
        // The call timeout is fixed at 30 seconds here, whatever the shared client uses.
        callTimeout(30L, TimeUnit.SECONDS)
    }.build()
    val request = Request.Builder().apply {
        url(httpUrl.newBuilder().addPathSegments("auth/logout").build())
        header("Accept", "application/json")
        // Slot 2 sends "session_2", while slot 0 or 5 sends plain "session".
        val cookieName = if (slot in 1..4) "session_$slot" else "session"
        header("Cookie", "$cookieName=$cookie")
        GalvozaApiKt.addAccountSlotHeader(this, slot)
    }.build()
    try {
        client.newCall(request).execute().use { response ->
            // Server errors and rate limiting count as a failed sign-out
            response.code < 500 && response.code != 429
        }
    } catch (e: IOException) {
        // Network failures come back as false instead of being thrown to the caller.
        false
    }
}
