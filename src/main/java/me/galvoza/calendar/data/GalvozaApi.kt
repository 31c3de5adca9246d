/*
 * Wraps the calendar service's HTTP JSON API over one OkHttp client. Most public methods build a
 * map body or query, pass it to call or payload, and turn the returned data element into app
 * types, or into an ApiException carrying a localized string from the Context. call assembles the
 * request, attaches a cached CSRF token on changing user/ calls and sends it through send on the
 * IO dispatcher. It then folds status codes and the success flag into an Answer, and payload adds
 * the rule that an unsuccessful answer throws. The cookie jar, the csrf cache and the account slot
 * are shared by every request; signIn, redeemAppSignIn and signOut reset the cached token.
 */
package me.galvoza.calendar.data

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken

import java.util.Base64
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import me.galvoza.calendar.R
import me.galvoza.calendar.core.AppAttest
import me.galvoza.calendar.core.CalendarKeyEnvelope
import me.galvoza.calendar.core.ProofOfWork
import me.galvoza.calendar.core.PublicKeys
import me.galvoza.calendar.core.Recovery
import me.galvoza.calendar.core.Registered
import me.galvoza.calendar.core.WireCalendar
import me.galvoza.calendar.core.WireEvent
import me.galvoza.calendar.core.decodeBase64

import okhttp3.ConnectionSpec
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The store supplies the account slot and backs the cookie jar; the Context is used only to look
 * up localized strings for errors and refusals.
 */
class GalvozaApi(store: SecureStore, private val words: Context) : CalendarApi {

    /**
     * Cached CSRF token. Null means csrfToken fetches one the next time it is needed. It is
     * cleared on sign-in, app sign-in redemption and sign-out, and after a 403 on a call that sent
     * it.
     */
    private var csrf: String? = null
    /**
     * Read once at construction. It goes with every request built here and picks the session
     * cookie name in signOut.
     */
    private val slot: Int = store.slot
    /**
     * The galvoza.api system property overrides this default, and the resulting scheme decides the
     * TLS policy and the cookie mode below.
     */
    private val base = apiBase("https://api.service.example/api")
    private val gson = Gson()
    /**
     * Receives whether the base is plain http. The same jar is locked and read in signOut, then
     * cleared there.
     */
    private val cookies = SessionCookies(store, !base.isHttps)
    /**
     * An https base allows only modern TLS connections and a plain http base only cleartext ones.
     * Redirects between http and https are not followed, and each call gets 30 seconds end to end
     * unless send derives a client with another limit.
     */
    private val http = OkHttpClient.Builder()
        .cookieJar(cookies)
        .connectionSpecs(listOf(if (base.isHttps) ConnectionSpec.MODERN_TLS else ConnectionSpec.CLEARTEXT))
        .followSslRedirects(false)
        .callTimeout(30, TimeUnit.SECONDS)
        .build()

    /** The shared client, for [send] with its own timeouts. */
    internal val apiClient: OkHttpClient get() = http

    /** String value of [key] in [obj], or "" when it is missing or not a primitive. */
    fun stringField(key: String, obj: JsonObject): String =
        (obj.get(key) as? JsonPrimitive)?.asString.orEmpty()

    /**
     * Each flag is true only when its field is a JSON primitive that reads as true. Missing or
     * non-primitive fields give false, so an empty object yields all three false.
     */
    fun parseUpdatesState(obj: JsonObject): UpdatesState = UpdatesState(
        (obj.get("offered") as? JsonPrimitive)?.asBoolean == true,
        (obj.get("notify") as? JsonPrimitive)?.asBoolean == true,
        (obj.get("asked") as? JsonPrimitive)?.asBoolean == true,
    )

    /** Public keys of the given users. */
    suspend fun publicKeys(users: List<String>): List<PublicKeys> {
        // No request is made for an empty list.
        if (users.isEmpty()) return emptyList()
        val data = payload("POST", "user/keys", mapOf("users" to users))
        // Data that is not an array fails the whole lookup, while non-object elements are skipped.
        return (data as? JsonArray)?.mapNotNull { value ->
            val o = value as? JsonObject ?: return@mapNotNull null
            // Lowercased with the root locale, so the result does not depend on the device
            // language.
            val email = stringField("email", o).lowercase(Locale.ROOT)
            val mlkemPublic = stringField("mlkem_public", o)
            val dhPublic = stringField("dh_public", o)
            // An entry whose keys fail to decode throws for the whole batch instead of dropping
            // only that user.
            runCatching { PublicKeys(email, decodeBase64(mlkemPublic), decodeBase64(dhPublic)) }.getOrNull()
                ?: throw ApiException(words.getString(R.string.keys_read_failed))
        } ?: throw ApiException(words.getString(R.string.keys_read_failed))
    }

    suspend fun recordInvites(eventId: String, sequence: Int, envelopes: ArrayList<*>) {
        // The flag full_list is sent as true on every call, and envelopes is serialized by Gson as
        // given.
        payload("POST", "user/calendar/invites/record", mapOf(
            "event_id" to eventId, "sequence" to sequence, "full_list" to true, "invitations" to envelopes,
        ))
    }

    suspend fun updateCalendarName(calendarId: String, nameEncrypted: String) {
        payload("POST", "user/calendar/calendars/update",
            mapOf("id" to calendarId, "name_encrypted" to nameEncrypted))
    }

    suspend fun requestLostCode(email: String) {
        payload("POST", "auth/mfa/lost/code", mapOf("email" to email))
    }

    /** Current session from auth/check, or null when the check does not succeed. */
    suspend fun session(): Session? {
        // A non-successful answer or non-object data gives null. Exceptions from call, such as an
        // ApiException on a server error or 429, still propagate.
        val data = call("GET", "auth/check").takeIf { it.success }?.data
            ?.let { it as? JsonObject }?.let { parseMap(it) } ?: return null
        // parseMap turns JSON arrays into lists, so only the string entries survive as
        // capabilities.
        val caps = (data["capabilities"] as? List<*>).orEmpty().mapNotNull { it as? String }.toSet()
        // Needs the "workspaces" capability and at least one membership with a workspace id and a slot
        val canCreate = "workspaces" in caps &&
            ((data["memberships"] as? List<*>).orEmpty()).any {
                val m = it as? Map<*, *> ?: return@any false
                // For example, an entry with workspaceId "w1" and slot 2 counts, while an empty
                // workspaceId or a missing slot does not.
                !(m["workspaceId"] as? String).isNullOrEmpty() && m["slot"] != null
            }
        // An empty timezone string is treated like a missing one.
        val tz = (data["timezone"] as? String)?.takeIf { it.isNotEmpty() }
        // Clock preference: "12h", "24h" or null.
        val clock = (data["appearance"] as? Map<*, *>)?.get("clock")
            ?.let { (it as? String)?.takeIf { s -> s == "12h" || s == "24h" } }
        // A missing id or email becomes an empty string, the name is trimmed, and totp_active
        // counts only when it is JSON true.
        return Session(
            (data["id"] as? String).orEmpty(),
            (data["email"] as? String).orEmpty().lowercase(Locale.ROOT),
            ((data["name"] as? String).orEmpty()).trim(),
            caps,
            canCreate,
            tz,
            clock,
            data["totp_active"] == true,
        )
    }

    /** Reads the update settings when [notify] is null, otherwise sets it; returns the resulting state. */
    suspend fun setUpdates(notify: Boolean?): UpdatesState {
        // The body is an empty JSON object when notify is null, and holds only notify otherwise.
        val data = payload("POST", "user/calendar/updates", notify?.let { mapOf("notify" to it) } ?: emptyMap())
        // Non-object data falls back to the all-false state instead of failing.
        return parseUpdatesState(data as? JsonObject ?: JsonObject())
    }

    /**
     * Non-object data gives an empty map, but an unsuccessful answer still throws through payload.
     */
    suspend fun settings(): Map<String, Any?> =
        (payload("GET", "user/calendar/settings") as? JsonObject)?.let { parseMap(it) } ?: emptyMap()

    override suspend fun postForm(params: Map<String, Any?>) {
        // Sends params unchanged as the JSON body of the settings endpoint.
        payload("POST", "user/calendar/settings", params)
    }

    suspend fun signIn(email: String, password: String): SignIn {
        // Cleared first, so the next user/ call fetches a token for the session this login
        // creates.
        csrf = null
        // loginProofs runs on the Default dispatcher, off the caller's thread. Its two results go
        // out as password and password_v2.
        val (kdf, prehash) = withContext(Dispatchers.Default) {
            loginProofs(email, password)
        }
        // Uses call rather than payload, so a refused login becomes a SignIn value instead of an
        // exception.
        val data = call("POST", "auth/login", mapOf(
            "email" to email, "password" to kdf, "password_v2" to prehash,
            "keep_signed_in" to true,
            "recovery_gate" to true,
        ))
        return toSignIn(data)
    }

    /**
     * Shared mapping for every login-style answer. Success with object data signs in; otherwise
     * the message, or a localized fallback, picks the case.
     */
    fun toSignIn(data: Answer): SignIn {
        val payloadData = data.data
        if (data.success && payloadData is JsonObject) {
            return SignIn.SignedIn(parseMap(payloadData))
        }
        val message = data.message() ?: words.getString(R.string.sign_in_failed)
        return when {
            // For example, "MFA:a,b" gives [a, b], and a bare "MFA" with no colon gives [totp];
            // blank pieces are dropped.
            message.startsWith("MFA") -> SignIn.NeedsCode(
                message.substringAfter(':', "totp").split(',').filter { !it.isBlank() }
            )
            // The server text is replaced by a localized message for this case.
            message.startsWith("RECOVERY_EMAIL_REQUIRED") ->
                SignIn.Refused(words.getString(R.string.sign_in_no_recovery_email))
            else -> SignIn.Refused(message)
        }
    }

    suspend fun submitCode(email: String, code: String): SignIn {
        // Goes through the same toSignIn mapping, so it can again yield NeedsCode or Refused.
        val data = call("POST", "auth/mfa", mapOf(
            "email" to email, "code" to code, "keep_signed_in" to true,
        ))
        return toSignIn(data)
    }

    suspend fun startRecovery(email: String): Recovery.Start {
        val data = payload("POST", "auth/recovery/start", mapOf("email" to email))
        // Non-object data throws with a fixed message, and an unsuccessful answer has already
        // thrown inside payload.
        val map = data as? JsonObject
            ?: throw ApiException("Examplecal couldn't start the recovery. Please try again.")
        return Recovery.Start(parseMap(map))
    }

    suspend fun lostTwoStep(email: String, code: String): SignIn =
        toSignIn(call("POST", "auth/mfa/lost/verify", mapOf(
            "email" to email, "code" to code, "keep_signed_in" to true,
        )))

    /** Mails [email] a code that confirms it as the recovery address of the sign-up [ref] names. */
    suspend fun sendRecoveryEmailCode(email: String, ref: String) {
        payload("POST", "auth/recovery_email/code", mapOf("email" to email, "ref" to ref))
    }

    /** Signs out; returns the session cookie value when the server did not confirm the sign-out, else null. */
    override suspend fun signOut(): String? {
        // Slots 1 to 4 use a numbered cookie; for example, slot 3 reads session_3. Any other slot
        // reads plain session.
        val name = if (slot in 1..4) "session_$slot" else "session"
        // Read before the cookie jar is cleared below.
        val liveSession = synchronized(cookies) {
            // Scanned under the jar's monitor, and only a cookie that has not yet expired counts.
            val now = System.currentTimeMillis()
            cookies.allCookies().firstOrNull { it.name == name && it.expiresAt > now }?.value
        }
        // A network or other failure counts as not signed out.
        val signedOut = runCatching {
            val builder = Request.Builder()
                .url(base.newBuilder().addPathSegments("auth/logout").build())
                .header("Accept", "application/json")
            // Added as in call, so the logout targets the same account slot.
            GalvozaApiKt.addAccountSlotHeader(builder, slot)
            val (code, _) = send(builder.build())
            // Any status below 500 other than 429 counts as confirmed, including other 4xx codes.
            code < 500 && code != 429
        }.getOrDefault(false)
        // Local state is dropped whatever the outcome.
        csrf = null
        cookies.clear()
        // The cookie value is returned only when the server did not confirm, so the caller still
        // holds it after the jar is cleared.
        return if (signedOut) null else liveSession
    }

    override suspend fun events(calendarId: String): List<WireEvent> {
        val data = payload(
            "GET",
            "user/calendar/events",
            query = mapOf("calendar_id" to calendarId),
        )
        // Missing or non-array events give an empty list rather than an error.
        val arr = (data as? JsonObject)?.get("events") as? JsonArray ?: return emptyList()
        // Each element is read by Gson straight into WireEvent.
        return arr.map { gson.fromJson(it, WireEvent::class.java) }
    }

    override suspend fun deleteEvent(id: String, expectedUpdatedAt: String?) {
        payload(
            "POST",
            "user/calendar/events/delete",
            mapOf("id" to id).let {
                // expected_updated_at is added only when given.
                if (expectedUpdatedAt != null) it + ("expected_updated_at" to expectedUpdatedAt) else it
            },
        )
    }

    override suspend fun saveEvent(
        id: String?,
        calendarId: String,
        blob: ByteArray,
        keyVersion: Int,
        uidHash: String,
        expectedUpdatedAt: String?,
    ): WireEvent {
        val body = buildMap {
            put("calendar_id", calendarId)
            // The blob travels as standard Base64 with padding.
            put("blob", Base64.getEncoder().encodeToString(blob))
            put("key_version", keyVersion)
            put("uid_hash", uidHash)
            // id and expected_updated_at are left out entirely when null, rather than sent as JSON
            // null.
            if (id != null) put("id", id)
            if (expectedUpdatedAt != null) put("expected_updated_at", expectedUpdatedAt)
        }
        val data = payload("POST", "user/calendar/events", body)
        // A missing event object and a null Gson result both end in the same couldnt_save error.
        val ev = (data as? JsonObject)?.get("event") as? JsonObject
            ?: throw ApiException(words.getString(R.string.couldnt_save))
        return gson.fromJson(ev, WireEvent::class.java)
            ?: throw ApiException(words.getString(R.string.couldnt_save))
    }

    override suspend fun register(fields: LinkedHashMap<String, Any?>): Registered {
        // Uses call, so refusals map to Registered cases instead of throwing.
        val data = call("POST", "auth/register", fields)
        if (data.success) return Registered.Created
        val message = data.message() ?: words.getString(R.string.request_failed)
        return when {
            // The second space-separated word is passed on; for example, "RECOVERY_EMAIL_REQUIRED
            // r42" gives r42. With no second word it is empty.
            message.startsWith("RECOVERY_EMAIL_REQUIRED") -> Registered.NeedsRecoveryEmail(
                message.split(' ').getOrElse(1) { "" }
            )
            // Only an exact match counts here, unlike the prefix checks around it.
            message == "CAPTCHA_REQUIRED" -> Registered.CaptchaRequired
            // "POW_STEP_UP 12" gives StepUp(12), while a non-numeric suffix falls back to Refused
            // with the whole message.
            message.startsWith("POW_STEP_UP ") ->
                message.removePrefix("POW_STEP_UP ").toIntOrNull()
                    ?.let { Registered.StepUp(it) } ?: Registered.Refused(message)
            else -> Registered.Refused(message)
        }
    }

    suspend fun deletePendingLink(id: String, digest: String) {
        // The DELETE carries no body, so digest goes in the query string.
        payload("DELETE", "user/calendar/url-calendars/$id/pending",
            query = mapOf("digest" to digest))
    }

    suspend fun pendingLink(id: String): PendingLink? {
        val data = payload("GET", "user/calendar/url-calendars/$id/pending")
        val obj = data as? JsonObject ?: return null
        // Any missing piece returns null: pending must be true, ics must be present and digest
        // must be non-empty.
        if ((obj.get("pending") as? JsonPrimitive)?.asBoolean != true) return null
        val ics = (obj.get("ics") as? JsonPrimitive)?.asString ?: return null
        val digest = (obj.get("digest") as? JsonPrimitive)?.asString?.takeIf { it.isNotEmpty() } ?: return null
        return PendingLink(ics, digest)
    }

    override suspend fun redeemAppSignIn(code: String, verifier: String): SignIn {
        // Reset as in signIn, so the next user/ call fetches a fresh token.
        csrf = null
        return toSignIn(call("POST", "auth/app-signin/redeem", mapOf(
            "code" to code, "verifier" to verifier,
            "target" to "calendar", "platform" to "android"
        )))
    }

    @Throws(ApiException::class)
    suspend fun addLinkCalendar(
        params: Map<String, Any?>,
        nameEnc: String,
        colorEnc: String,
        envelope: CalendarKeyEnvelope?
    ): WireCalendar {
        // Same wrapped-key fields as createCalendar
        val body = params + mapOf(
            "name_encrypted" to nameEnc, "color_encrypted" to colorEnc,
            "wrapped_key" to gson.toJson(envelope), "key_version" to 1
        )
        // Entries in params with the same keys are replaced by these fields. A null envelope makes
        // Gson write wrapped_key as the text null.
        val data = payload("POST", "user/calendar/url-calendars", body)
        val cal = (data as? JsonObject)?.get("calendar") as? JsonObject
            ?: throw ApiException(words.getString(R.string.couldnt_save))
        return gson.fromJson(cal, WireCalendar::class.java)
            ?: throw ApiException(words.getString(R.string.couldnt_save))
    }

    suspend fun calendars(): CalendarList {
        // A failed answer throws, but non-object data leaves every value below at its default.
        val data = (payload("GET", "user/calendar/calendars") as? JsonObject)
        val ents = data?.get("entitlements") as? JsonObject
        val canShare = (ents?.get("can_share_calendars") as? JsonPrimitive)?.asBoolean == true
        // A missing max_calendars defaults to 25.
        val maxCalendars = (ents?.get("max_calendars") as? JsonPrimitive)?.asInt ?: 25
        val updates = (data?.get("updates") as? JsonObject)?.let { parseUpdatesState(it) }
        // Own calendars and invitations are read into the same WireCalendar shape.
        val own = (data?.get("calendars") as? JsonArray)?.map { gson.fromJson(it, WireCalendar::class.java) }.orEmpty()
        val invites = (data?.get("invitations") as? JsonArray)?.map { gson.fromJson(it, WireCalendar::class.java) }.orEmpty()
        return CalendarList(own, invites, canShare, maxCalendars, updates)
    }

    suspend fun createCalendar(name: String, color: String, envelope: CalendarKeyEnvelope, keyVersion: Int): String {
        // name and color arrive already encrypted. The envelope is sent as a JSON string inside
        // the body, not as a nested object.
        val data = payload("POST", "user/calendar/calendars", mapOf(
            "name_encrypted" to name, "color_encrypted" to color,
            "wrapped_key" to gson.toJson(envelope),
            "key_version" to keyVersion
        ))
        val cal = (data as? JsonObject)?.get("calendar") as? JsonObject
        // Returns an empty string when the answer lacks a calendar id.
        return (cal?.get("id") as? JsonPrimitive)?.asString.orEmpty()
    }

    suspend fun deleteCalendar(calendarId: String) {
        payload("POST", "user/calendar/calendars/delete", mapOf("id" to calendarId))
    }

    suspend fun unshareCalendar(calendarId: String, memberUserId: String) {
        payload("POST", "user/calendar/calendars/unshare",
            mapOf("id" to calendarId, "member_user_id" to memberUserId))
    }

    suspend fun guestAnswers(eventId: String): List<WireInvitation> {
        val data = payload("GET", "user/calendar/invites", query = mapOf("event_id" to eventId))
        // Missing or non-array invitations give an empty list.
        val arr = (data as? JsonObject)?.get("invitations") as? JsonArray ?: return emptyList()
        return arr.map { gson.fromJson(it, WireInvitation::class.java) }
    }

    suspend fun holidayCountries(): List<HolidayCountry> {
        val data = payload("GET", "user/calendar/holidays")
        // Missing or non-array countries give an empty list.
        val arr = (data as? JsonObject)?.get("countries") as? JsonArray ?: return emptyList()
        return arr.map { gson.fromJson(it, HolidayCountry::class.java) }
    }

    /** Whether the username is free; null when it could not be told. */
    suspend fun usernameAvailable(username: String): Boolean? = runCatching {
        // The path is not under user/, so no CSRF token is sent and no SignedOutException is
        // raised.
        val answer = call("GET", "auth/username-available", query = mapOf("username" to username))
        val data = answer.data
        // A thrown error, a refusal or a non-boolean available value all give null.
        if (!answer.success || data !is JsonObject) return@runCatching null
        (data["available"] as? JsonPrimitive)?.asBoolean
    }.getOrNull()

    suspend fun signOutOthers(): Int? {
        val data = payload("POST", "user/sessions/revoke_others", emptyMap())
        if (data !is JsonObject) return null
        val n = data["revoked"]
        // Only a numeric revoked count is returned; anything else gives null.
        return if (n is JsonPrimitive && n.isNumber) n.asInt else null
    }

    suspend fun checkPassword(fields: Map<String, Any?>) {
        val r = call("POST", "user/change_password", fields)
        val msg = r.message()
        // A refusal whose message mentions the same password passes silently. Any other refusal
        // throws with its message or a fallback.
        if (!r.success && (msg == null || !msg.contains("same password")))
            throw ApiException(msg ?: words.getString(R.string.password_change_failed))
    }

    suspend fun deleteAccount() {
        // Overrides the 30 second call timeout with 60 seconds for this request.
        payload("POST", "user/delete_account", emptyMap(), timeoutSeconds = 60L)
    }

    @Throws(ApiException::class)
    suspend fun passkeyOptions(email: String): String {
        val answer = call("POST", "auth/webauthn/begin", mapOf("email" to email))
        val data = answer.data
        // Returns the options object re-serialized as JSON text.
        if (answer.success && data is JsonObject) return data.toString()
        throw ApiException(answer.message() ?: words.getString(R.string.passkey_failed))
    }

    fun parseMap(element: JsonElement): Map<String, Any?> {
        // Under this type, Gson reads JSON numbers as Double, objects as maps and arrays as lists.
        val type = object : TypeToken<Map<String, Any?>>() {}.type
        return gson.fromJson(element, type)
    }

    /**
     * Outcome of call. success is the server's flag, and data is the raw data element, which may
     * be null and is kept even on failure.
     */
    class Answer(val success: Boolean, val data: JsonElement?) {
        /** String field inside object data. */
        fun field(key: String): String? =
            ((data as? JsonObject)?.get(key) as? JsonPrimitive)?.asString

        /** Human message: top level data is a bare string, or data.message. */
        fun message(): String? = ((data as? JsonPrimitive)?.asString ?: field("message"))
    }

    /** Returns the CSRF token, fetching and caching it when none is cached. */
    suspend fun csrfToken(): String? {
        // Only a non-null token short-circuits, so after a failed fetch the next call tries again.
        csrf?.let { return it }
        val builder = Request.Builder()
            .url(base.newBuilder().addPathSegments("csrf/token").build())
            .header("Accept", "application/json")
        GalvozaApiKt.addAccountSlotHeader(builder, slot)
        // The status code is ignored, and only the body is inspected.
        val (_, text) = send(builder.build())
        val obj = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
        // The token may sit at the top level or under data.
        val element = obj?.get("csrf_token") ?: (obj?.get("data") as? JsonObject)?.get("csrf_token")
        val token = (element as? JsonPrimitive)?.asString
        csrf = token
        return token
    }

    private suspend fun send(request: Request, timeoutSeconds: Long? = null): Pair<Int, String> =
        withContext(Dispatchers.IO) {
            // A per-call timeout derives a client from the shared one, keeping its cookie jar and
            // connection settings.
            val client = if (timeoutSeconds != null) {
                http.newBuilder().callTimeout(timeoutSeconds, TimeUnit.SECONDS).build()
            } else {
                http
            }
            // Non-success statuses are returned, not thrown, and a missing body reads as empty
            // text.
            client.newCall(request).execute().use { response -> response.code to (response.body?.string() ?: "") }
        }

    suspend fun call(
        method: String,
        path: String,
        body: Map<String, Any?>? = null,
        query: Map<String, String?> = emptyMap(),
        timeoutSeconds: Long? = null,
    ): Answer {
        val urlBuilder = base.newBuilder().addPathSegments(path)
        // A null query value adds the name without a value.
        query.forEach { (k, v) -> urlBuilder.addQueryParameter(k, v) }
        val builder = Request.Builder().url(urlBuilder.build()).header("Accept", "application/json")
        GalvozaApiKt.addAccountSlotHeader(builder, slot)
        if (body != null) {
            val json = gson.toJson(body)
            builder.method(method, json.toRequestBody(JSON))
        } else {
            // A request without a body map gets no body, as with GET and the bodyless DELETE.
            builder.method(method, null)
        }
        // Changing calls on the user API carry the CSRF token.
        val needsCsrf = method != "GET" && path.startsWith("user/")
        if (needsCsrf) {
            // If no token can be fetched, the request goes out without the header.
            csrfToken()?.let { builder.header("X-CSRF-Token", it) }
        }
        val (code, text) = send(builder.build(), timeoutSeconds)
        // A 401 counts as signed out only on user/ paths; auth paths fall through to normal
        // parsing.
        if (code == 401 && path.startsWith("user/")) throw SignedOutException()
        // Drop the cached CSRF token after a 403 on a call that sent one.
        if (code == 403 && needsCsrf) csrf = null
        // A body that is not a JSON object throws. A 5xx status maps to couldnt_save, and anything
        // else names the status code, for example 404.
        val parsed = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
            ?: throw ApiException(
                if (code >= 500) words.getString(R.string.couldnt_save)
                else words.getString(R.string.server_status, code)
            )
        // A parsed body with a 5xx status still throws.
        if (code >= 500) throw ApiException(words.getString(R.string.couldnt_save))
        // On 429, surface the server's message when it sent one.
        if (code == 429) throw ApiException((parsed.get("data") as? JsonPrimitive)?.asString ?: words.getString(R.string.too_many_requests))
        // success is true only when the field is JSON true.
        val success = (parsed.get("success") as? JsonPrimitive)?.asBoolean == true
        return Answer(success, parsed.get("data"))
    }

    /** Like [call], but throws [ApiException] unless the server reports success; returns the data element. */
    suspend fun payload(
        method: String,
        path: String,
        body: Map<String, Any?>? = null,
        query: Map<String, String?> = emptyMap(),
        timeoutSeconds: Long? = null,
    ): JsonElement? {
        val answer = call(method, path, body, query, timeoutSeconds)
        if (!answer.success) {
            val message = answer.message() ?: words.getString(R.string.request_failed)
            // Carries the server's reason field along with the message.
            throw ApiException(message, answer.field("reason"))
        }
        return answer.data
    }

    /** Fetches a sign-up proof-of-work challenge, or null when the request fails or the answer is unusable. */
    suspend fun powChallenge(deviceId: String, min: Int): ProofOfWork.Challenge? {
        val r = runCatching {
            // An exception from the request, including a 429 or server error, gives null.
            call("POST", "auth/challenge", mapOf("purpose" to "signup", "device_id" to deviceId, "min_level" to min))
        }.getOrNull() ?: return null
        val data = r.data
        if (!r.success || data !is JsonObject) return null
        val o = parseMap(data)
        // Each field is checked, and any miss returns null. The token must start with pow1., id
        // must decode from base64url to 16 bytes and salt to at least 8 bytes.
        val token = (o["token"] as? String)?.takeIf { it.startsWith("pow1.") } ?: return null
        val id = o["id"] as? String ?: return null
        val nonce = ProofOfWork.decodeBase64Url(id)?.takeIf { it.size == 16 } ?: return null
        val salt = ProofOfWork.decodeBase64Url(o["salt"] as? String ?: return null)?.takeIf { it.size >= 8 } ?: return null
        // mem_kib must lie in 8..65536, bits in 0..32 and puzzles in 1..64, while level defaults
        // to 0.
        val m = ProofOfWork.Challenge.getIntOrNull("mem_kib", o)?.takeIf { it in 8..65536 } ?: return null
        val b = ProofOfWork.Challenge.getIntOrNull("bits", o)?.takeIf { it in 0..32 } ?: return null
        val k = ProofOfWork.Challenge.getIntOrNull("puzzles", o)?.takeIf { it in 1..64 } ?: return null
        val lv = ProofOfWork.Challenge.getIntOrNull("level", o) ?: 0
        // app_attest values log and enforce map to the two modes, and any other value or absence
        // gives null. replaces_captcha defaults to false.
        return ProofOfWork.Challenge(token, nonce, salt, m, b, k, lv, o["replaces_captcha"] as? Boolean ?: false,
            (o["app_attest"] as? String)?.let { if (it == "log") AppAttest.Mode.LOG else if (it == "enforce") AppAttest.Mode.ENFORCE else null },
            id)
    }

    companion object {
        /**
         * Media type of every JSON request body built in call.
         */
        private val JSON = "application/json".toMediaType()

        /**
         * The system property `galvoza.api`, when set, points both the API and the sign-out host
         * at that address (tests and the start use a local server); unset, [default] stands.
         */
        internal fun apiBase(default: String): HttpUrl = (System.getProperty("galvoza.api") ?: default).toHttpUrl()
    }
}
