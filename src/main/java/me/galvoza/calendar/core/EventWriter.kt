package me.galvoza.calendar.core

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID

object EventWriter {

    const val NEW_LINK = "eventapp://new"

    /**
     * The date part is in ISO yyyy-MM-dd form, so links sort and compare the same way as the dates
     * they hold.
     */
    fun dayLink(day: LocalDate) = "eventapp://day/${day.format(DateTimeFormatter.ISO_LOCAL_DATE)}"

    private val gson = Gson()
    /**
     * Yields null when the key is absent or holds an object, an array or JsonNull, because none of
     * these is a JsonPrimitive.
     */
    private fun JsonObject.stringOf(key: String) = (get(key) as? JsonPrimitive)?.asString
    /**
     * Non-objects and objects without an email give an empty string, so case-insensitive
     * comparisons below never see null.
     */
    private fun JsonElement.attendeeEmail() = (if (this is JsonObject) stringOf("email") else null) ?: ""
    private val WEEKDAYS = listOf("MO", "TU", "WE", "TH", "FR")
    /**
     * Monday-first order, so index dayOfWeek.value - 1 gives the code for a date, and index
     * arithmetic mod 7 rotates codes.
     */
    val dayCodes = WEEKDAYS + listOf("SA", "SU")
    /**
     * The keys pickFollowingFields copies out of a full applyDraft result; any key the result
     * lacks is sent as JsonNull.
     */
    private val FOLLOWING = listOf(
        "title", "description", "location", "start", "end", "allDay", "timeZone",
        "alarms", "availability", "color", "recurrenceRule",
        "attendees", "organizerEmail",
    )

    fun draftFrom(data: EventData, calendarId: String, item: AgendaItem? = null): EventDraft {
        // All-day events are read in the device zone, and timed ones in the event's own zone.
        val zone = if (data.allDay) ZoneId.systemDefault() else Recurrence.parseZone(data.timeZone)
        val fallback = Recurrence.parseWall(data.start) ?.atZone(zone) ?.toInstant() ?: Instant.now()
        val start = item?.start ?: fallback
        // An occurrence's own times win; the stored end falls back to start, so the end is never
        // missing.
        val end = item?.end ?: Recurrence.parseWall(data.end) ?.atZone(zone) ?. toInstant() ?: start
        // All-day ends are exclusive midnights, so one second is taken off to show the last day
        // itself, but never before start. Example: start at midnight of day 1 and end at midnight
        // of day 2 give a shown end of 23:59:59 on day 1.
        val displayedEnd =
            if (data.allDay) maxOf(start, end.minusSeconds(1))
            else end
        return EventDraft (
            start = start,
            end = displayedEnd,
            calendarId = calendarId,
            title = item?.title?.takeIf { it != "(No title)" } ?: data.title,
            location = item?.location ?: data.location.orEmpty(),
            notes = item?.notes ?: data.description.orEmpty(),
            allDay = data.allDay,
            timeZone = data.timeZone.ifEmpty { ZoneId.systemDefault().id },
            repeats = repeatOf(data.recurrenceRule, Recurrence.parseWall(data.start)),
            custom = data.recurrenceRule ?.let(::normalizeRule) ?: EventData.Rule("weekly"),
            alarms = data.alarms.orEmpty().filter { it.channel != "email" }.map { it.offsetMinutes },
            emails = data.alarms.orEmpty().filter { it.channel == "email" }.map { it.offsetMinutes },
            color = data.color,
            isFree = data.availability == "free",
            guests = data.attendees.orEmpty().filterNot { it.email.equals(data.organizerEmail, true) },
            isAway = data.outOfOffice != null,
            isDeclineNew = data.outOfOffice ?.declineNew ?: true,
            isTodo = data.todo != null,
        )
    }

    fun repeatOf(rule: EventData.Rule?, start: LocalDateTime?): EventDraft.Repeat {
        val rule = rule ?: return EventDraft.Repeat.NEVER
        // Any count, until or nth-weekday limit cannot be shown by a preset.
        if (rule.count != null || rule.until != null || rule.nthWeekday != null) return EventDraft.Repeat.CUSTOM
        val days = rule.byDay.orEmpty()
        // A pick means byDay holds something other than just the start's weekday. dayCodes is
        // Monday-first, matching dayOfWeek.value 1..7. With no start, any non-empty byDay counts
        // as a pick.
        val pick = days.isNotEmpty() && days != listOf(start ?.let { dayCodes[it.dayOfWeek.value - 1] })
        // Zero or negative intervals are treated as 1. Example: a weekly rule with interval 0 and
        // byDay holding only the start's weekday becomes WEEKLY.
        val interval = rule.interval.coerceAtLeast(1)
        return when {
            rule.freq == "daily"   && interval == 1 && days.isEmpty() -> EventDraft.Repeat.DAILY
            // Compared as sets, so order and duplicates in byDay do not matter.
            rule.freq == "weekly"  && interval == 1 && days.toSet() == WEEKDAYS.toSet() -> EventDraft.Repeat.WEEKDAYS
            // Example: a start on a Wednesday with byDay ["WE"] is WEEKLY; ["MO","WE"] is a pick
            // and falls to CUSTOM.
            rule.freq == "weekly"  && interval == 1 && !pick -> EventDraft.Repeat.WEEKLY
            rule.freq == "weekly"  && interval == 2 && !pick -> EventDraft.Repeat.BIWEEKLY
            rule.freq == "monthly" && interval == 1 && days.isEmpty() -> EventDraft.Repeat.MONTHLY
            rule.freq == "yearly"  && interval == 1 && days.isEmpty() -> EventDraft.Repeat.YEARLY
            else -> EventDraft.Repeat.CUSTOM
        }
    }

    /**
     * Lets rules that differ only by an interval of 0 versus 1 compare equal in matchesRule.
     */
    private fun normalizeRule(rule: EventData.Rule) = rule.copy(interval = rule.interval.coerceAtLeast(1))

    fun matchesRule(draft: EventDraft, base: JsonObject, start: LocalDateTime?): Boolean {
        // The stored rule JSON is read as a Rule and normalized like the draft's custom rule.
        val rule = normalizeRule(gson.fromJson(base, EventData.Rule::class.java))
        // True when both give the same preset, and for CUSTOM also when the rules are equal field
        // by field.
        return repeatOf(rule, start) == draft.repeats &&
            (draft.repeats != EventDraft.Repeat.CUSTOM || rule == normalizeRule(draft.custom!!))
    }

    private fun buildRule(interval: Int, freq: String, days: List<String>? = null): JsonObject {
        val rule = JsonObject() .apply { addProperty("freq", freq); addProperty("interval", interval) }
        // With days null, no byDay key is written at all.
        if (days != null) { 
            val codes = JsonArray()
            days.forEach(codes::add)
            rule.add("byDay", codes) 
        }
        return rule
    }

    private fun buildSimpleRule(freq: String, days: List<String>? = null) = buildRule(1, freq, days)

    internal fun copyIfChanged(base: JsonObject, target: JsonObject, key: String, value: String) {
        // Both sides are trimmed and an absent key counts as empty, so writing a blank value to a
        // missing key is skipped.
        if (value.trim() != base.stringOf(key).orEmpty().trim()) target.addProperty(key, value.trim())
    }

    /**
     * Entries without offsetMinutes are dropped; the order of the rest follows the array.
     */
    private fun collectOffsetMinutes(items: List<JsonElement>) = items.mapNotNull { it.asJsonObject["offsetMinutes"]?.asInt }

    /**
     * Null when json is null, the key is absent or not a primitive, or Recurrence.parseWall gives
     * null.
     */
    internal fun readDateTime(key: String, json: JsonObject?) = json ?.stringOf(key)?.let(Recurrence::parseWall)

    internal fun timeRange(
        draft: EventDraft,
        id: ZoneId,
    ): Pair<LocalDateTime, LocalDateTime> {
        val sec = ChronoUnit.SECONDS
        // All-day ranges are whole days in the device zone, with an exclusive end. Example: start
        // and end on the same day give midnight of that day to midnight of the next.
        return if (draft.allDay) {
            val start = draft.start.atZone(id).toLocalDate().atStartOfDay()
            val end = maxOf(draft.end, draft.start).atZone(id).toLocalDate().plusDays(1).atStartOfDay()
            start to end
        } else {
            val zone = Recurrence.parseZone(draft.timeZone)
            val start = draft.start.atZone(zone).toLocalDateTime().truncatedTo(sec)
            // Timed events last at least 60 seconds, measured in the event zone and cut to whole
            // seconds.
            val end = maxOf(draft.end, draft.start.plusSeconds(60)).atZone(zone) .toLocalDateTime().truncatedTo(sec)
            start to end
        }
    }

    private fun writeTimes(json: JsonObject, draft: EventDraft, times: Pair<LocalDateTime, LocalDateTime>) {
        json.addProperty("allDay", draft.allDay)
        val (from, to) = times
        json.addProperty("start", if (draft.isTodo && draft.allDay) from.toLocalDate().toString() else Recurrence.toKey(from))
        json.addProperty("end", if (draft.isTodo && draft.allDay) to.toLocalDate().toString() else Recurrence.toKey(to))
        // All-day events store an empty timeZone.
        json.addProperty("timeZone", if (draft.allDay) "" else Recurrence.parseZone(draft.timeZone).id)
    }
    
    fun applyDraft(
        edited: EventDraft,
        base: JsonObject? = null,
        original: EventDraft? = null,
        device: ZoneId = ZoneId.systemDefault(),
        me: String,
    ): JsonObject {
        val draft = if (edited.isTodo) edited.copy(
            end = if (edited.allDay) edited.start else edited.end,
            repeats = EventDraft.Repeat.NEVER,
            alarms = if (!edited.allDay) edited.alarms else emptyList(),
            isFree = edited.allDay,
            emails = emptyList(),
            guests = emptyList(),
            isAway = false,
        ) else edited
        val origStart = readDateTime("start", base)
        // The series start from base is kept only when editing an existing repeating event with
        // its prior draft.
        val anchor = origStart.takeIf {
            original != null && draft.repeats != EventDraft.Repeat.NEVER && base.getRecurrenceRule() != null
        }

        // deepCopy leaves the caller's base object untouched.
        val json = base ?.deepCopy() ?: JsonObject().apply {
            addProperty("uid", "${UUID.randomUUID()}@eventapp.example")
            addProperty("status", "confirmed")
        }

        when {
            !draft.isTodo -> json.remove("todo")
            json["todo"] !is JsonObject ->
                json.add("todo", JsonObject().apply {
                    addProperty("added", Instant.now().truncatedTo(ChronoUnit.MILLIS).toString())
                })
        }

        if (draft.isTodo) Todos.ignoredFields().forEach(json::remove)
        
        // With no original every text field counts as changed, so new events always get them.
        if (draft.title != original?.title) json.addProperty ("title", draft.title.trim())
        // A blank location or notes value removes the key instead of storing whitespace.
        if (draft.location != original?.location) draft.location.takeIf(String::isNotBlank)?.let { json.addProperty("location", it.trim()) } ?: json.remove("location")
        if (draft.notes != original?.notes) draft.notes.takeIf(String::isNotBlank)?.let { json.addProperty("description", it.trim()) } ?: json.remove("description")
        // Availability and color always follow the draft, whether or not they changed.
        if (draft.isFree) json.addProperty("availability", "free") else json.remove("availability")
        draft.color?.let { json.addProperty("color", it) } ?: json.remove("color")
        // An existing outOfOffice object keeps its since time; a new one records the current
        // instant.
        if (draft.isAway) (json["outOfOffice"] as? JsonObject ?: JsonObject().apply {
                addProperty("since", Instant.now().truncatedTo(ChronoUnit.MILLIS).toString())
            }).apply {
                addProperty("declineNew", draft.isDeclineNew)
                json.add("outOfOffice", this)
                // These keys are removed from away events, including the availability written just
                // above.
                listOf("location", "url", "availability").forEach(json::remove)
            } else json.remove("outOfOffice")
        json.add(
            "alarms",
            if (draft.isAway) JsonArray()
            else (json["alarms"] as? JsonArray ?: JsonArray()).let { current ->
                val (emailAlarms, otherAlarms) = current.partition {
                    // Only objects whose channel is email count as email alarms; everything else
                    // is compared with draft.alarms.
                    it is JsonObject && it.stringOf("channel") == "email"
                }
                if (
                    collectOffsetMinutes(otherAlarms) == draft.alarms &&
                    collectOffsetMinutes(emailAlarms) == draft.emails
                ) {
                    current
                } else {
                    // On any change the array is rebuilt with email alarms first.
                    JsonArray().apply {
                        draft.emails.forEach {
                            add(JsonObject().apply {
                                addProperty("offsetMinutes", it)
                                addProperty("channel", "email")
                            })
                        }
                        draft.alarms.forEach {
                            add(JsonObject().apply { addProperty("offsetMinutes", it) })
                        }
                    }
                }
            },
        )

        // Away events carry no guests.
        val proposed = if (draft.isAway) draft.copy(guests = emptyList()) else draft
        
        val current = json["attendees"] as? JsonArray ?: JsonArray()
        
        val organizer = json.stringOf("organizerEmail").orEmpty()
        fun inviteesOf(items: List<JsonElement>) = items.map { it.attendeeEmail().lowercase() }
        // Lowercased non-organizer emails are compared in order, so attendees are rebuilt only
        // when the guest list changed.
        if (inviteesOf(current.filter { !it.attendeeEmail().equals(organizer, true) }) != proposed.guests.map { it.email.lowercase() }) {
            val next = JsonArray()
            
            // Organizer entries stay first, and only when an organizer is known.
            current.filter { organizer.isNotEmpty() && it.attendeeEmail().equals(organizer, true) }
                .forEach(next::add)
            
            proposed.guests.forEach { guest ->
                val existing = current.firstOrNull { it.attendeeEmail().equals(guest.email, true) }
                next.add(existing ?: JsonObject().apply {
                    addProperty("email", guest.email)
                    guest.name?.let { addProperty("name", it) }
                    addProperty("partstat", "needs-action")
                })
            }
            
            // An empty list removes the key instead of storing an empty array.
            if (next.size() == 0) json.remove("attendees") else json.add("attendees", next)
            
            // The caller becomes organizer only when guests are added and none is set.
            if (proposed.guests.isNotEmpty() && organizer.isEmpty() && me.isNotEmpty())
                json.addProperty("organizerEmail", me)
        }

        val (from, to) = timeRange(draft, device)
        if (anchor != null && original != null) {
            val startChanged = draft.start != original.start || draft.end != original.end || draft.allDay != original.allDay
            // Series times are rewritten only when the occurrence's start, end or all-day flag
            // changed; otherwise the stored times stay.
            if (startChanged) {
                // Move the series start by the same number of days the edited occurrence moved.
                val dayShift = ChronoUnit.DAYS.between(timeRange(original, device).first.toLocalDate(), from.toLocalDate())
                // The series start keeps its date plus the shift, takes the new time of day and
                // keeps the edited duration. Example: a series starting Monday 09:00 whose
                // Wednesday occurrence moves to Thursday 10:00 for an hour becomes Tuesday 10:00
                // to 11:00.
                writeTimes(json, draft, anchor.toLocalDate().plusDays(dayShift).atTime(from.toLocalTime()) to
                                anchor.toLocalDate().plusDays(dayShift).atTime(from.toLocalTime()).plus(Duration.between(from, to)))
            }
        } else {
            writeTimes(json, draft, from to to)
        }
        
        
        // Without an anchor both values are the same written start, so the rotation and override
        // shift below are zero.
        val newStart = anchor ?: readDateTime("start", json)!!
        val eventStart = readDateTime("start", json)!!

        val rule = json.getRecurrenceRule()
        // A rule that still fits the draft is kept, with its extra fields.
        if (rule != null && matchesRule(draft, rule, eventStart)) {
            // Rotate weekday codes when the start moved by a number of days that is not a whole week.
            val delta = ChronoUnit.DAYS.between(newStart.toLocalDate(), eventStart.toLocalDate())
            val byDay = rule["byDay"]
            if (byDay is JsonArray && delta % 7 != 0L)
                rule.add("byDay", JsonArray().apply {
                    // Example: delta 1 turns ["MO","WE"] into ["TU","TH"]; floorMod wraps negative
                    // deltas, so MO with delta -1 becomes SU.
                    byDay.forEach { day -> add(dayCodes[Math.floorMod(dayCodes.indexOf(day.asString) + delta, 7L).toInt()]) }
                })
        } else {
            // Weekly presets repeat on the weekday of the written start.
            val codes = listOf(dayCodes[eventStart.dayOfWeek.value - 1])
            val newRule = when (draft.repeats) {
                EventDraft.Repeat.NEVER -> null
                EventDraft.Repeat.CUSTOM -> gson.toJsonTree(draft.custom).asJsonObject
                EventDraft.Repeat.DAILY -> buildSimpleRule("daily")
                EventDraft.Repeat.WEEKDAYS -> buildSimpleRule("weekly", WEEKDAYS)
                EventDraft.Repeat.WEEKLY -> buildSimpleRule("weekly", codes)
                EventDraft.Repeat.BIWEEKLY -> buildRule(2, "weekly", codes)
                EventDraft.Repeat.MONTHLY -> buildSimpleRule("monthly")
                EventDraft.Repeat.YEARLY -> buildSimpleRule("yearly")
            }

            when (newRule) {
                // Dropping the rule also drops its overrides and returns early, skipping the
                // re-keying below.
                null -> {
                    json.remove("recurrenceRule")
                    json.remove("recurrenceOverrides")
                    return json
                }

                else -> json.add("recurrenceRule", newRule)
            }
        }

        // Re-key overrides by the shift of the series start and keep only those that still match an occurrence.
        val span = Duration.between(newStart, eventStart)
        (json["recurrenceOverrides"] as? JsonObject)?.let { overrides ->
            json.remove("recurrenceOverrides")
            // Parsed after the new times and rule are written and the overrides removed, so
            // occurrences follow the updated series.
            val data = gson.fromJson(json, EventData::class.java)
            JsonObject().also { shifted ->
                overrides.entrySet().forEach { (id, value) ->
                    val keyed =
                        if (span.isZero) id
                        else Recurrence.parseWall(id)?.plus(span)?.let(Recurrence::toKey) ?: id
                    // Keys that cannot be parsed are dropped; each return@forEach ends the scan
                    // for this override and moves to the next one.
                    val key = Recurrence.parseWall(keyed) ?: return@forEach
                    val base = Recurrence.parseWall(data.start) ?: return@forEach
                    val rule = data.recurrenceRule
                    val until = rule?.until?.let(Recurrence::parseWall)
                    // Occurrences are walked in order until one passes the key or leaves the
                    // rule's count or until limit; such overrides are dropped.
                    Recurrence.occurrences(rule, base).forEachIndexed { index, occurrence ->
                        if (occurrence.isAfter(key)) return@forEach
                        if (rule?.count != null && index >= rule.count) return@forEach
                        if (until != null && occurrence.isAfter(until)) return@forEach
                        // A matching override's own start and end move by the same span. Example:
                        // a series start moved one day later moves an override keyed at 09:00 to
                        // 09:00 on the next day.
                        if (occurrence == key) {
                            if (value is JsonObject)
                                listOf("start", "end").forEach { field ->
                                    value.stringOf(field)?.let {
                                        val moved =
                                            if (span.isZero) it
                                            else Recurrence.parseWall(it)?.plus(span)?.let(Recurrence::toKey) ?: it
                                        value.addProperty(field, moved)
                                    }
                                }
                            // Kept under its shifted key; if nothing survives, no overrides key is
                            // written.
                            shifted.add(keyed, value)
                            return@forEach
                        }
                    }
                }
            }.takeIf { it.size() > 0 } ?. let { json.add("recurrenceOverrides", it) }
        }

        return json
    }

    fun pickFollowingFields(draft: EventDraft, base: JsonObject, me: String): JsonObject {
        // With no original draft, every diffed field is written in full.
        val full = applyDraft(draft, base, me = me)
        return JsonObject().apply {
            // Absent keys are sent as JsonNull so the receiver can clear them.
            FOLLOWING.forEach { key -> add(key, full[key] ?: JsonNull.INSTANCE) }
            base.getRecurrenceRule() ?. let { rule ->
                if (matchesRule(draft, rule, readDateTime("start", full))) add("recurrenceRule", rule.deepCopy())
            }
        }
    }

    /**
     * Returns the existing overrides object, or attaches an empty one to the receiver and returns
     * it.
     */
    internal fun JsonObject.getOrCreateOverrides() = (get("recurrenceOverrides") as? JsonObject) ?: JsonObject().also { add("recurrenceOverrides", it) }
    /**
     * Null receivers and non-object rules both give null.
     */
    private fun JsonObject?.getRecurrenceRule() = this ?. get("recurrenceRule") as? JsonObject

    /**
     * The encrypted event bytes, paired with the uid index value used to find it.
     */
    class Sealed(val blob: ByteArray, val uidHash: String)

    /**
     * The JSON text is encrypted with the calendar key and version. The uid index key comes from
     * the calendar key for shared calendars and from sentKey otherwise, with different labels, so
     * the two kinds give different index values for the same uid.
     */
    fun sealEvent(json: JsonObject, calendar: OpenedCalendar, sentKey: ByteArray) =
        Sealed(
            EventBlob.encrypt(json.toString().toByteArray(), calendar.key, calendar.keyVersion),
            json["uid"].asString.let { uid ->
                if (calendar.isShared) UidIndex.sealUid(Aead.hkdf(calendar.key, ByteArray(0), "calendar-uid-index/shared"), uid)
                else UidIndex.sealUid(Aead.hkdf(sentKey, ByteArray(0), "calendar-uid-index"), uid)
            },
        )
}
