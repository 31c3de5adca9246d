package me.galvoza.calendar.data

import C4.h_2
import C4.p_2
import C4.t_2
import C4.u_2
import C4.w_2

import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * I/O failures are caught below and returned as false, not thrown.
 */
internal suspend fun GalvozaApi.Companion.endSession(slot: Int, cookie: String): Boolean = withContext(Dispatchers.IO) {
    val httpUrl = p_2().apply { d(null, "https://app.vendor.example/api") }.b()
    val connectionSpecs = K4.d_2.w(if (httpUrl.i) h_2.e else h_2.f)
    val client = u_2(t_2().apply {
        if (connectionSpecs != q) A = null
        q = D4.b_2.x(connectionSpecs)
        i = false
        // v is fixed at 30 seconds here, whatever the shared client uses.
        v = D4.b_2.b(30L, TimeUnit.SECONDS)
    })
    val request = w_2().apply {
        httpUrl.f().apply {
            a("auth/logout")
            a_3 = b()
        }
        b("Accept", "application/json")
        // Slots 1 to 4 each get their own cookie name; any other slot uses plain "session".
        val cookieName = if (slot in 1..4) "session_$slot" else "session"
        b("Cookie", "$cookieName=$cookie")
        addAccountSlotHeader(slot)
    }.a()
    try {
        G4.i_2(client, request).c().use { response ->
            // Server errors and rate limiting count as a failed sign-out
            response.j < 500 && response.j != 429
        }
    } catch (e: IOException) {
        false
    }
}
