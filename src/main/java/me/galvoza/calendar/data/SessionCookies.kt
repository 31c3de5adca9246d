/*
 * Keeps OkHttp cookies across restarts as one JSON string that is read and written through two
 * functions, by default a preference in the encrypted store. Responses merge their cookies into
 * the stored list and write it back, and requests get the unexpired cookies that match the URL.
 * Both paths go through loadCookies, which parses the stored string again only when it differs
 * from the last one seen. Unless cleartext is set, plain-HTTP URLs neither store nor receive
 * cookies. Every public method is synchronized.
 */
package me.galvoza.calendar.data

import com.google.gson.Gson
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Persists the session cookies so they survive a restart. With the [SecureStore]
 * constructor the cookies live encrypted in that store.
 */
class SessionCookies(
    private val read: () -> String?,
    private val write: (String?) -> Unit,
    // Whether cookies are also kept and sent over plain HTTP.
    private val cleartext: Boolean = false,
) : CookieJar {
    constructor(store: SecureStore, cleartext: Boolean = false) :
        this({ store.getPref(COOKIES) }, { store.setPref(COOKIES, it) }, cleartext)

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        if (cookies.isEmpty()) return
        if (!url.isHttps && !cleartext) return
        val now = System.currentTimeMillis()
        val merged = loadCookies().apply {
            for (cookie in cookies) {
                // Dropping any cookie with the same name, domain and path before adding makes a
                // new cookie replace the old one. A cookie already expired is never added, so it
                // only deletes; that is how a server clears a cookie.
                removeAll {
                    it.name == cookie.name &&
                        it.domain == cookie.domain &&
                        it.path == cookie.path
                }
                if (cookie.expiresAt > now) add(cookie)
            }
        }
        val serialized = gson.toJson(
            merged.map {
                Kept(
                    name = it.name,
                    value = it.value,
                    domain = it.domain,
                    hostOnly = it.hostOnly,
                    path = it.path,
                    expiresAt = it.expiresAt,
                    httpOnly = it.httpOnly,
                )
            },
        )
        write(serialized)
        // merged is the jar itself, so recording what was written stops the next loadCookies from
        // parsing it again.
        seen = serialized
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        if (!url.isHttps && !cleartext) return emptyList()
        val now = System.currentTimeMillis()
        return loadCookies().filter { it.expiresAt > now && it.matches(url) }
    }

    /** Every stored cookie, expired ones included. */
    @Synchronized
    fun allCookies(): List<Cookie> = loadCookies().toList()

    /** Drops every stored cookie. */
    @Synchronized
    fun clear() {
        jar = mutableListOf()
        // Setting seen to null matches the null just written, so the empty jar is kept rather than
        // reloaded.
        write(null)
        seen = null
    }

    // The jar is reloaded from storage whenever the stored value changes, so a cookie
    // another writer stored is not overwritten by a stale in-memory copy.
    private var jar = mutableListOf<Cookie>()
    private var seen: String? = null

    private fun loadCookies(): MutableList<Cookie> {
        val serialized = read()
        if (serialized != seen) {
            seen = serialized
            // A null or unparsable stored value gives an empty jar, not an error.
            jar = runCatching {
                gson.fromJson(serialized, Array<Kept>::class.java)
                    .map { it.toCookie(secure = !cleartext) }
            }.getOrDefault(emptyList()).toMutableList()
        }
        return jar
    }

    private val gson = Gson()

    private companion object {
        const val COOKIES = "cookies"
    }

    class Kept(
        val name: String,
        val value: String,
        val domain: String,
        val hostOnly: Boolean,
        val path: String,
        val expiresAt: Long,
        val httpOnly: Boolean,
    ) {
        fun toCookie(secure: Boolean): Cookie =
            Cookie.Builder()
                .name(name)
                .value(value)
                .path(path)
                .expiresAt(expiresAt)
                .apply {
                    // The secure flag is not stored; it is set again from cleartext on each load.
                    if (secure) secure()
                    if (httpOnly) httpOnly()
                    if (hostOnly) hostOnlyDomain(domain) else domain(domain)
                }
                .build()
    }
}
