package me.galvoza.calendar.data

import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class DataRulesTest {
    @Test
    fun onlySlotsOneToFourSendTheSlotHeader() {
        for (slot in listOf(-1, 0, 1, 4, 5)) {
            val builder = Request.Builder().url("https://api.example/")
            GalvozaApiKt.addAccountSlotHeader(builder, slot)
            assertEquals(if (slot in 1..4) "$slot" else null, builder.build().header("X-Account-Slot"))
        }
    }

    @Test
    fun apiBaseFollowsTheSetting() {
        assertEquals("https://api.service.example/api", GalvozaApi.apiBase("https://api.service.example/api").toString())
        System.setProperty("galvoza.api", "http://127.0.0.1:8123/api")
        try {
            assertEquals("http://127.0.0.1:8123/api", GalvozaApi.apiBase("https://app.vendor.example/api").toString())
        } finally {
            System.clearProperty("galvoza.api")
        }
    }

    @Test
    fun cookiesPersistReplaceAndExpire() {
        var kept: String? = null
        val https = "https://api.example/api/auth/login".toHttpUrl()
        val jar = SessionCookies({ kept }, { kept = it })
        fun cookie(value: String, expiresAt: Long) =
            Cookie.Builder().name("session").value(value).domain("api.example").path("/").expiresAt(expiresAt).build()
        val later = System.currentTimeMillis() + 60_000
        jar.saveFromResponse(https, listOf(cookie("one", later)))
        jar.saveFromResponse(https, listOf(cookie("two", later)))
        // A second jar over the same storage sees the replacement, not both.
        assertEquals(listOf("two"), SessionCookies({ kept }, { kept = it }).loadForRequest(https).map { it.value })
        // Plain HTTP neither stores nor sends cookies unless cleartext is on.
        val http = "http://api.example/api/auth/check".toHttpUrl()
        assertTrue(jar.loadForRequest(http).isEmpty())
        assertEquals(listOf("two"), SessionCookies({ kept }, { kept = it }, cleartext = true).loadForRequest(http).map { it.value })
        // An expired cookie deletes the stored one.
        jar.saveFromResponse(https, listOf(cookie("gone", 1L)))
        assertTrue(jar.loadForRequest(https).isEmpty())
        jar.clear()
        assertNull(kept)
    }

    @Test
    fun backgroundReadKeepsTheCacheUnlessTheAccountEnded() = runBlocking {
        val cache = CalendarCache.Held(emptyList(), emptyMap())
        val offline = backgroundRead({ throw IOException() }, { true }, { cache }) as BackgroundRead.Kept
        assertTrue(offline.stale)
        assertSame(cache, offline.held)
        assertFalse((backgroundRead({ throw ApiException("no") }, { true }, { cache }) as BackgroundRead.Kept).stale)
        // A 401 ends the account only when the check confirms it; a failing check keeps the cache.
        assertSame(BackgroundRead.Ended, backgroundRead({ throw SignedOutException() }, { false }, { cache }))
        assertTrue(backgroundRead({ throw SignedOutException() }, { true }, { cache }) is BackgroundRead.Kept)
        assertTrue(backgroundRead({ throw SignedOutException() }, { throw IOException() }, { cache }) is BackgroundRead.Kept)
        assertSame(cache, (backgroundRead({ cache }, { true }, { null }) as BackgroundRead.Live).held)
    }

    @Test
    fun seatAndReadOnlyAccountsNeitherShareNorInvite() {
        val full = setOf("personal_workspace", "calendar_galvoza_guest_links", "calendar_share_levels")
        val personal = Session("1", "a@mail.example", "A", full, seat = false)
        assertTrue(personal.invites && personal.shares)
        val seat = Session("1", "a@mail.example", "A", full, seat = true)
        assertFalse(seat.invites || seat.shares || seat.hasPersonalWorkspace())
        val readOnly = Session("1", "a@mail.example", "A", full + "personal_workspace_read_only", seat = false)
        assertFalse(readOnly.invites || readOnly.shares)
        assertTrue(readOnly.hasPersonalWorkspace())
    }

    @Test
    fun aCompanionAppRequestStaysLiveForItsThreeMinutes() {
        var stored: String? = null
        val flow = AppSignInFlow({ _, _ -> throw IOException() }, {}, object : AppSignInFlow.Kept {
            override fun read() = stored
            override fun write(value: String?) { stored = value }
        })
        flow.startSignIn("a@mail.example")
        Thread.sleep(300)
        assertTrue(flow.loadPending() != null)
    }
}
