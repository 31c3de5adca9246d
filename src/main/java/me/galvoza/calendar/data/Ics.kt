package me.galvoza.calendar.data

import android.content.Context
import androidx.javascriptengine.IsolateStartupParameters
import androidx.javascriptengine.JavaScriptIsolate
import androidx.javascriptengine.JavaScriptSandbox
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.time.ZoneId
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import me.galvoza.calendar.core.GuestMail

/**
 * The ICS engine: `ics.js`, run in a JavaScriptSandbox isolate on the device.
 *
 * The isolate is created once, loaded with the browser block and `ics.js`, and then reused;
 * every operation calls one function of the `GalvozaICS` namespace.
 */
class Ics private constructor(private val context: Context) {

    private val gson = Gson()

    private var sandbox: JavaScriptSandbox? = null
    private var isolate: JavaScriptIsolate? = null

    // Lets only one engine call run at a time.
    private val mutex = Mutex()

    /**
     * The loaded isolate; creates the sandbox and loads the browser block and ics.js on first use.
     *
     * @throws Unsupported if the device offers no usable JavaScript sandbox
     */
    private suspend fun ready(): JavaScriptIsolate {
        isolate?.let { return it }
        if (!JavaScriptSandbox.isSupported()) throw Unsupported()
        close()
        val sandbox = JavaScriptSandbox.createConnectedInstanceAsync(context).await()
        this.sandbox = sandbox
        // Without this feature, large evaluation results would hit the transaction limit. The
        // sandbox just connected is closed before throwing.
        if (!sandbox.isFeatureSupported(JavaScriptSandbox.JS_FEATURE_EVALUATE_WITHOUT_TRANSACTION_LIMIT)) {
            close()
            throw Unsupported()
        }
        val isolate = sandbox.createIsolate(
            IsolateStartupParameters().also { it.maxEvaluationReturnSizeBytes = 64 * 1024 * 1024 })
        // The stubs must exist before ics.js runs, since ics.js calls them.
        isolate.evaluateJavaScriptAsync(BROWSER).await()
        val source = context.assets.open("ics.js")
            .use { it.readBytes().toString(Charsets.UTF_8) }
        // Ending with `typeof GalvozaICS` makes the result a short string rather than the value of
        // the script's last expression.
        isolate.evaluateJavaScriptAsync("$source;typeof GalvozaICS").await()
        // Stored only after both scripts load, so a failure leaves it null and the next call
        // starts over.
        this.isolate = isolate
        return isolate
    }

    /** Closes the sandbox; the next use starts a fresh one. */
    fun close() {
        // Cleared first, so ready() can't hand out an isolate of a closed sandbox.
        isolate = null
        sandbox?.close()
        sandbox = null
    }

    /** A reminder to fire for an event; [email] when its channel is mail. */
    class Reminder(val eventId: String, val calendarId: String, val at: String, val email: Boolean)

    /** An event to store, with its id if it has one. */
    class Write(val id: String?, val event: JsonObject) {
    }

    /** Result of a plan: the calendar name, what to store and which ids to remove. */
    class Plan(val name: String?, val store: List<Write>, val remove: List<String>)

    /** A parsed .ics file: its events, the skipped count, calendar name and first/last date. */
    class File(
        val events: List<JsonObject>,
        val skipped: Int,
        val name: String?,
        val first: String?,
        val last: String?)

    /** A reply: the mail to send and the event as answered. */
    class Answer(val mail: GuestMail, val event: JsonObject)

    /** An event split in two: the original part and the part following it. */
    class Split(val original: JsonObject, val following: JsonObject)

    /**
     * Calls [function] of `GalvozaICS` with the JSON-encoded [arguments] and returns its `ok` object.
     * A failing call closes the sandbox and is retried once on a fresh one.
     *
     * @throws Unreadable if the answer carries no `ok` object
     */
    private suspend fun run(function: String, arguments: Array<Any?>): JsonObject =
        mutex.withLock {
            /**
             * The mutex keeps calls serial, so one call can't overwrite another's uidBase or
             * uidCount globals in the shared isolate.
             */
            withContext(Dispatchers.IO) {
                // A new uid seed for every call.
                val uidBase = gson.toJson(UUID.randomUUID().toString())
                // Every argument goes through gson.toJson, so strings arrive as JS string literals
                // and JSON text such as event.toString() reaches the engine as a string, not an
                // object. uidBase is reseeded here because the stubbed crypto.randomUUID keeps its
                // first 24 characters and appends uidCount as 12 hex digits, so the third id of a
                // call ends in "000000000002".
                val call = "uidBase=$uidBase;uidCount=0;GalvozaICS.$function(${
                    arguments.joinToString(",", transform = gson::toJson)
                })"
                val answer = try {
                    ready().evaluateJavaScriptAsync(call).await()
                }
                catch (e: CancellationException) { throw e }
                catch (e: Unsupported) { throw e }
                catch (e: Exception) {
                    // close() drops the isolate, so ready() builds a new sandbox and reloads both
                    // scripts before the retry.
                    close()
                    ready().evaluateJavaScriptAsync(call).await()
                }
                // A missing or non-object `ok` gives Unreadable. An answer that is not JSON, or
                // not a JSON object, fails in Gson instead.
                JsonParser.parseString(answer).asJsonObject.get("ok")
                    ?.takeIf { it is JsonObject }?.asJsonObject ?: throw Unreadable()
            }
        }

    /**
     * Builds the reply to [event] with [responseStatus] ("accepted", "tentative" or "declined"):
     * the mail to send and the answered event.
     */
    suspend fun answer(
        event: JsonObject,
        sender: String, responseStatus: String, addressEncrypted: Boolean,
        organizerEmail: String, alarms: List<Wall>
    ): Answer {
        // The alarms are joined into JSON array text and passed as one string.
        val r = run("reply", arrayOf(
            event.toString(), sender, responseStatus, addressEncrypted, organizerEmail,
            alarms.joinToString(",", "[", "]") {w -> w.store.toString()}))
        return Answer(
            GuestMail.parse(r.get("mail").asJsonObject),
            r.get("event").asJsonObject)
    }

    /** The cancellation mails for [event]; [store] holds the addresses that have public keys. */
    suspend fun cancellations(
        event: JsonObject,
        store: Collection<String>,
        organizer: List<String>,
        status: String
    ): List<GuestMail> {
        // store and organizer are JSON text that run() encodes again. For example, ["a"] reaches
        // the engine as the string literal "[\"a\"]".
        val args = arrayOf<Any?>(
            event.toString(), gson.toJson(store), gson.toJson(organizer), status)
        return parseGuestMails(run("cancels", args))
    }

    /** The invitation mails for [event]; [store] holds the addresses that have public keys. */
    suspend fun invitations(
        event: JsonObject,
        calendarId: String,
        store: Collection<String>,
        organizer: List<String>,
        status: String
    ): List<GuestMail> {
        val args = arrayOf<Any?>(
            event.toString(), calendarId, gson.toJson(store), gson.toJson(organizer),
            "https://app.calendar.example", status)
        return parseGuestMails(run("invites", args))
    }

    /** [event] ended before [until]; `null` when the engine returns no event. */
    suspend fun ending(event: JsonObject, until: String): JsonObject? =
        run("endBefore", arrayOf(event.toString(), until)).get("event")?.asJsonObject

    /** Splits [event] at [at], applying [changed] to the following part; `null` if nothing splits. */
    suspend fun split(event: JsonObject, at: String, changed: JsonObject): Split? {
        val r = run("split", arrayOf(event.toString(), at, changed.toString()))
        // With no original, nothing was split. When original is present, following must be too, or
        // this throws.
        val original = r.get("original") ?: return null
        return Split(original.asJsonObject, r.get("following").asJsonObject)
    }

    /**
     * A missing `mails` array throws here.
     */
    private fun parseGuestMails(r: JsonObject): List<GuestMail> = r.get("mails").asJsonArray
        .map {GuestMail.parse(it.asJsonObject)}

    /** The string under [key] in [json], or `null` when it is missing or not a primitive. */
    private fun string(key: String, json: JsonObject): String? =
        json.get(key)?.takeIf { it is JsonPrimitive }?.asString

    /**
     * Serializes events as iCalendar data.
     *
     * @param events the events to include.
     * @return a serialized iCalendar string of the specified events
     * @throws Unreadable if iCalendar data cannot be created
     */
    suspend fun write(product: String, events: ArrayList<JsonObject>): String =
        string("ics", run("write", arrayOf(
            events.joinToString(",", "[", "]"), product)))
            ?: throw Unreadable()

    /**
     * Plans which events to store and which to remove.
     *
     * @param url    passed to the engine as the source to plan from
     * @param events the stored events as (id, data)
     */
    suspend fun plan(url: String, events: List<Pair<String, JsonObject>>): Plan {
        // id goes through gson.toJson so quotes in it are escaped. data is inserted as the
        // object's own JSON text.
        val r = run("planUrl", arrayOf(
            url,
            ZoneId.systemDefault().id,
            events.joinToString(",", "[", "]") { encodeIdData(this, it) }))
        val name = string("name", r)
        val store = r.get("store").asJsonArray.map {
            val item = it.asJsonObject
            Write(string("id", item), item.get("event").asJsonObject)
        }
        val remove = r.get("remove").asJsonArray.map { it.asString }
        return Plan(name, store, remove)
    }

    /**
     * The reminders of [events] and the ids the engine reports as read.
     *
     * @param events the events as (id, calendar id, data)
     */
    suspend fun reminders(
        events: List<Triple<String, String, JsonObject>>,
        includeCompleted: Boolean,
    ): Pair<List<Reminder>, Set<String>> {
        // The current time in milliseconds and the device zone are passed in, so the engine works
        // from this device's clock.
        val answer = run(
            "triggers", arrayOf(
                events.joinToString(",", "[", "]") { encodeCalendarEvent(this, it) },
                System.currentTimeMillis(),
                ZoneId.systemDefault().id,
                includeCompleted
            )
        )
        val reminders = answer.get("triggers").asJsonArray.map { it.asJsonObject }
            .map {
                // A trigger missing eventId, calendarId or fireAtIso throws here. Any channel
                // other than "email" counts as not mail.
                Reminder(
                    string("eventId", it)!!,
                    string("calendarId", it)!!,
                    string("fireAtIso", it)!!,
                    string("channel", it) == "email")
            }
        // Repeated ids collapse into one entry.
        val read = answer.get("read").asJsonArray.map { it.asString }.toSet()
        return Pair(reminders, read)
    }

    /**
     * Loads the calendars of an ics file.
     *
     * @param ics content of the ics file
     * @return name of the calendar provided by the file (if provided) and all calendar data
     * @throws Unreadable the ics data could not be read
     */
    suspend fun read(ics: String): File {
        val r = run("readFile", arrayOf(ics, ZoneId.systemDefault().id))
        // A missing or non-object range leaves first and last null.
        val range = r.get("range")?.takeIf { it is JsonObject }?.asJsonObject
        return File(
            r.get("events").asJsonArray.map { it.asJsonObject },
            r.get("skipped").asInt,
            string("name", r),
            range?.let { string("first", it) }, range?.let { string("last", it) })

    }

    /** The engine gave no usable answer. */
    class Unreadable : Exception()

    /** The device offers no usable JavaScript sandbox. */
    class Unsupported : Exception("no JavaScript sandbox")

    companion object {
        @Volatile private var made: Ics? = null

        /** An event handed to triggers, as (id, calendar id, data). */
        @JvmStatic
        fun encodeCalendarEvent(ics: Ics, event: Triple<String, String, JsonObject>): String {
            val (id, calendarId, data) = event
            return """{"id":${ics.gson.toJson(id)},"calendarId":${ics.gson.toJson(calendarId)},"data":$data}"""
        }

        /** An event handed to planUrl, as (id, data). */
        @JvmStatic
        fun encodeIdData(ics: Ics, event: Pair<String, JsonObject>): String {
            val (id, data) = event
            return """{"id":${ics.gson.toJson(id)},"data":$data}"""
        }

        /** The shared engine, created on first use. */
        fun get(context: Context): Ics =
            made ?: synchronized(this) {
                // Double-checked under the lock, and made is volatile. Only the first caller's
                // context is kept, and later ones are ignored.
                made ?: Ics(context).also { made = it }
            }

        /** The browser APIs ics.js calls, stubbed for the isolate. uidBase and uidCount are
         *  reseeded per run(). */
        private const val BROWSER = """
            var uidBase = '', uidCount = 0;
            var crypto = { randomUUID: function () { return uidBase.slice(0, 24) + (uidCount++).toString(16).padStart(12, '0'); } };
            var console = { warn: function () {}, log: function () {}, error: function () {} };
            function TextEncoder() {}
            TextEncoder.prototype.encode = function (text) {
              text = String(text);
              return Uint8Array.from(unescape(encodeURIComponent(text.toWellFormed ? text.toWellFormed() : text)), function (c) { return c.charCodeAt(0); });
            };
            function URL(text) {
              var m = /^([a-z][a-z0-9+.-]*):\/\/([^\\/?#]*)([^?#]*)/i.exec(String(text));
              if (!m || !m[2]) throw new TypeError('Invalid URL');
              this.hostname = m[2].replace(/^.*@/, '').replace(/:\d*$/, '').toLowerCase(); this.pathname = m[3] || '/'; this.href = String(text);
            }
            function TextDecoder() {}
            TextDecoder.prototype.decode = function (bytes) {
              var out = ''; for (var i = 0; i < bytes.length; i++) out += String.fromCharCode(bytes[i]);
              return decodeURIComponent(escape(out));
            };
            'ready'
        """
    }
}
