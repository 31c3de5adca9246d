/*
 * Turns wire calendars and events into displayable data in three steps. open unwraps each
 * calendar's versioned keys and decrypts its name and colour. decryptEvents uses those keys to
 * decrypt and parse event blobs. buildAgendaItems expands the parsed events, including recurrences
 * and per-occurrence overrides, into agenda items within a time window. The calendar returned by
 * open carries the key map that decryptEvents looks up by version, so open must run first.
 * Unreadable calendars are counted, while unreadable events are silently dropped.
 */
package me.galvoza.calendar.core

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.time.Duration
import java.time.Instant
import java.time.ZoneId

object CalendarLoader {

    /**
     * One parser instance serves both key envelopes in open and event JSON in decryptEvents.
     */
    private val gson: Gson = Gson()

    /// Expand the opened events into agenda items inside `[rangeFrom, rangeTo)`.
    fun buildAgendaItems(
        events: List<OpenedEvent>,
        calendar: OpenedCalendar,
        rangeFrom: Instant,
        rangeTo: Instant,
        me: String,
        device: ZoneId = ZoneId.systemDefault(),
    ): List<AgendaItem> {
        val items = mutableListOf<AgendaItem>()

        for (event in events) {
            if (event.data.status == "cancelled") continue
            // The viewer's own attendee entry, matched case-insensitively; it is null when the
            // viewer is not listed.
            val my = event.data.attendees?.firstOrNull { it.email.equals(me, ignoreCase = true) }
            val canRsvp = event.data.availability != "free" && my?.partstat != "declined" && event.data.todo?.added == null

            // Other non-declined attendees, with emails lowercased and names falling back to the
            // email when missing or empty.
            val peers = event.data.attendees.orEmpty()
                .filter { !it.email.equals(me, ignoreCase = true) && it.partstat != "declined" }
                .map { attendee -> AgendaItem.Person(email = attendee.email.lowercase(), name = attendee.name?.takeIf { it.isNotEmpty() } ?: attendee.email) }
                .toMutableList()

            val organizer = event.data.organizerEmail
            if (organizer != null) {
                val org = organizer.lowercase()
                val selfLc = me.lowercase()
                // The organizer is appended only if it is not the viewer and not already among the
                // peers, so it never appears twice.
                if (org != selfLc && peers.none { it.email == org }) {
                    peers.add(AgendaItem.Person(email = org, name = org))
                }
            }

            val orgCookie = event.data.organizerEmail?.trim()?.lowercase().orEmpty()
            val invitedByOther = orgCookie.isNotEmpty() && orgCookie != me.lowercase()
            // Counts attendees that are neither organizer nor viewer, but only when the viewer
            // organizes or there is no organizer; invited events report 0. Example: no organizer
            // and attendees [me, a, b] gives 2.
            val attendeePeerCount = if (!invitedByOther) {
                (event.data.attendees.orEmpty()).count { att ->
                    val em = att.email.lowercase()
                    em != orgCookie && !att.email.equals(me, ignoreCase = true)
                }
            } else 0

            // All-day events and events without a zone have their wall times read in the device
            // zone.
            val tz: ZoneId = if (event.data.allDay || event.data.timeZone.isEmpty()) device
            else Recurrence.parseZone(event.data.timeZone)
            // An event whose start or end wall time cannot be parsed is skipped entirely.
            val localStart = Recurrence.parseWall(event.data.start) ?: continue
            val localEnd = Recurrence.parseWall(event.data.end) ?: continue
            val duration = Duration.between(localStart, localEnd)
            val rule = event.data.recurrenceRule
            val until = rule?.until?.let { Recurrence.parseWall(it) }

            val occurrences = mutableListOf<Occurrence>()
            var emitted = 0
            for (start in Recurrence.occurrences(rule, localStart)) {
                // emitted counts every generated start within the rule, even ones before rangeFrom
                // or dropped by an override, so count follows the rule's own numbering. With count
                // 3, the fourth start breaks the loop regardless of the window.
                if (rule?.count != null && emitted >= rule.count.toInt()) break
                if (until != null && start.isAfter(until)) break
                emitted += 1
                // Stops at the first start at or after rangeTo, so no later start is examined.
                if (!start.atZone(tz).toInstant().isBefore(rangeTo)) break
                val key = Recurrence.toKey(start)
                val overrides = event.data.recurrenceOverrides
                // A key that is present but mapped to null drops that occurrence.
                val override = if (overrides != null && overrides.containsKey(key)) {
                    overrides[key] ?: continue
                } else null
                // An override may replace start or end separately; a missing override end is the
                // unmoved start plus the base duration.
                val resolvedStart = override?.start?.let { Recurrence.parseWall(it) } ?: start
                val resolvedEnd = override?.end?.let { Recurrence.parseWall(it) } ?: start.plus(duration)
                // Keeps only occurrences overlapping the half-open window, meaning they end after
                // rangeFrom and start before rangeTo.
                if (resolvedEnd.atZone(tz).toInstant().isAfter(rangeFrom) && resolvedStart.atZone(tz).toInstant().isBefore(rangeTo)) {
                    occurrences += Occurrence(start = resolvedStart, end = resolvedEnd, overrideKey = key, override = override)
                    // At most 500 occurrences per event are kept.
                    if (occurrences.size >= 500) break
                }
            }

            for (occ in occurrences) {
                val start = occ.start.atZone(tz).toInstant()
                val location = occ.override?.location ?: event.data.location
                val description = occ.override?.description ?: event.data.description
                // Item ids join the event id and occurrence key with "|", giving each occurrence
                // of one event a distinct id; occurrenceKey itself is only set for recurring
                // events. Alarms are split by channel: email alarms go to emails and all others to
                // alarms.
                items += AgendaItem(
                    id = event.wire.id + "|" + occ.overrideKey,
                    calendarId = calendar.id,
                    title = occ.override?.title ?: event.data.title.ifEmpty { "(No title)" },
                    location = location,
                    start = start,
                    end = occ.end.atZone(tz).toInstant(),
                    allDay = event.data.allDay,
                    color = event.data.color ?: calendar.color,
                    notes = description,
                    repeats = event.data.recurrenceRule != null,
                    calendarName = calendar.name,
                    busy = canRsvp,
                    attendeeCount = attendeePeerCount,
                    people = peers,
                    alarms = event.data.alarms.orEmpty().filter { it.channel != "email" }.map { it.offsetMinutes },
                    occurrenceKey = if (event.data.recurrenceRule != null) occ.overrideKey else null,
                    join = MeetingLink.extractMeetingLink(event.data.url, location, description),
                    isInvited = invitedByOther,
                    isTheirs = invitedByOther && my != null,
                    answer = my?.partstat.takeIf { invitedByOther },
                    emails = event.data.alarms.orEmpty().filter { it.channel == "email" }.map { it.offsetMinutes },
                    todo = event.data.todo?.let { todo ->
                        val taskDate = if (event.data.allDay) occ.start.toLocalDate() else start.atZone(device).toLocalDate()
                        AgendaItem.Todo(
                            day = taskDate,
                            added = todo.added?.let { raw -> runCatching { Instant.parse(raw) }.getOrDefault(Instant.EPOCH) },
                            mail = todo.mail?.subject?.takeUnless { it.isBlank() },
                            completedAt = todo.done?.let { raw -> runCatching { Instant.parse(raw) }.getOrNull() },
                        )
                    },
                )
            }
        }
        return items
    }

    /// Unwrap calendar keys and decrypt names/colours; also returns how many calendars had no usable current key.
    fun open(
        rows: List<WireCalendar>,
        keys: AccountKeys,
        localUntitled: String,
    ): Pair<List<OpenedCalendar>, Int> {
        var skipped = 0
        val opened = mutableListOf<OpenedCalendar>()
        for (wire in rows) {
            // Rows without a full key list fall back to their single current key.
            val allEnvelopes = wire.wrappedKeysAll
                ?: listOf(WireCalendar.KeyVersion(wire.keyVersion, wire.wrappedKey))

            val keyByVersion = mutableMapOf<Int, ByteArray>()
            for (envelopeJson in allEnvelopes) {
                val envelope = runCatching {
                    gson.fromJson(envelopeJson.wrappedKey, CalendarKeyEnvelope::class.java)
                }.getOrNull() ?: continue
                val unwrapped = runCatching { CalendarKeys.unwrapKey(envelope, keys) }.getOrNull() ?: continue
                keyByVersion[envelopeJson.keyVersion] = unwrapped
            }
            // Only the current version's key is required; other versions that fail to parse or
            // unwrap are simply left out of the map.
            if (keyByVersion[wire.keyVersion] == null) {
                skipped += 1
                continue
            }
            // Highest key version first is the order handed to openWithKeys.
            val olderFirst = keyByVersion.entries
                .sortedWith { a, b -> b.key.compareTo(a.key) }
                .map { it.value }
            val name = SealedString.openWithKeys(wire.nameEncrypted, olderFirst) ?: localUntitled
            // The owner's own colour wins. A missing field, a wrong first byte or a failed
            // decryption yields null, which falls back to the shared colour and then a fixed
            // default.
            val ownColor = runCatching {
                val sealed = decodeBase64(wire.ownColorEncrypted!!)
                check(sealed[0] == 1.toByte())
                val colorKey = Aead.hkdf(keys.sentKey, ByteArray(0), "acme-calendar/own-color/v1")
                val aad = "acme-calendar/own-color/v1:".plus(wire.id).toByteArray(Charsets.UTF_8)
                String(Aead.open("own colour", sealed.copyOfRange(1, sealed.size), colorKey, aad), Charsets.UTF_8)
            }.getOrNull()
            val color = ownColor ?: SealedString.openWithKeys(wire.colorEncrypted, olderFirst) ?: "#4F46E5"
            val owner = wire.owner != false
            // Non-owners count as managers with write or manage access, and a missing access
            // counts as write.
            val manager = owner || (wire.access ?: "write").let { it == "write" || it == "manage" }
            val writableKeys = wire.scope != "workspace" && wire.readOnly != true && wire.ownerRemoved != true
            opened += OpenedCalendar(
                id = wire.id,
                name = name,
                color = color,
                keys = keyByVersion,
                keyVersion = wire.keyVersion,
                isWritable = writableKeys && manager && wire.fromUrl == null,
                isManageable = writableKeys && owner,
                isOwned = owner,
                ownerEmail = wire.ownerEmail,
                link = wire.fromUrl,
                isShared = (wire.memberCount ?: 1) > 1,
                access = wire.access,
                members = (wire.members ?: emptyList()).filter { it.removed != true },
            )
        }
        return opened to skipped
    }

    /// Decrypt the events, skipping deleted and unreadable ones.
    fun decryptEvents(
        wires: List<WireEvent>,
        calendar: OpenedCalendar,
    ): List<OpenedEvent> {
        val opened = mutableListOf<OpenedEvent>()
        for (wire in wires) {
            if (wire.deleted) continue
            val result = runCatching {
                val aad = EventBinding(calendarId = wire.calendarId, eventId = wire.uidHash.orEmpty())
                // Keys are looked up by the blob's version. An unknown version throws, and any
                // failure in this block drops the event.
                val plaintext = EventBlob.decrypt(decodeBase64(wire.blob), aad) { version ->
                    calendar.keys[version]
                        ?: throw EventSigning.SigningError.UnknownKeyVersion(version)
                }
                val json = String(plaintext, Charsets.UTF_8)
                val tree = JsonParser.parseString(json).asJsonObject
                val object_: EventData = gson.fromJson(tree, EventData::class.java)
                OpenedEvent(wire, tree, object_)
            }
            result.onSuccess { opened += it }
        }
        return opened
    }
}
