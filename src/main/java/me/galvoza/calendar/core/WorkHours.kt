package me.galvoza.calendar.core

import com.google.gson.JsonObject
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale

/** A weekly work schedule, given as wall-clock times in its own time zone. */
data class WorkHours(
    val isOn: Boolean,
    /** A zone id as accepted by [ZoneId.of]; the spans in [days] are wall-clock times there. */
    val zone: String,
    val days: Map<DayOfWeek, Span>
) {
    /** One day's working block, as minutes from midnight. `end` may be `1440` = end of day. */
    data class Span(val start: Int, val end: Int)

    /**
     * The working blocks that fall on [day] as seen in [zoneId], as sorted and merged
     * minute spans of that day. Empty when [zone] is not a valid zone id.
     */
    fun workedSpans(day: LocalDate, zoneId: ZoneId): List<Span> {
        /**
         * An unparsable zone id yields no working time at all rather than an exception.
         */
        val hoursZone = runCatching { ZoneId.of(zone) }.getOrElse { return emptyList() }
        val from = day.atStartOfDay(zoneId).toInstant()
        val next = day.plusDays(1).atStartOfDay(zoneId).toInstant()
        // the spans are wall-clock times in the schedule's zone, which can fall on
        // neighbouring days in zoneId, so check two days either side
        val blocks = (-2..2).mapNotNull { offset ->
            val date = day.plusDays(offset.toLong())
            val block = days[date.dayOfWeek] ?: return@mapNotNull null
            // Clip each block to the requested day in zoneId, [from, next), so a block crossing
            // midnight there keeps only its part on this day.
            val start = maxOf(minutesToInstant(hoursZone, date, block.start), from)
            val end = minOf(minutesToInstant(hoursZone, date, block.end), next)
            // Blocks that fall wholly on another day end up empty or reversed after clipping and
            // are dropped here.
            if (end <= start) return@mapNotNull null
            // A block that runs to the end of the day is stored as 1440, because `next` itself
            // reads as 00:00 on the wall clock.
            Span(
                start.atZone(zoneId).run { hour * 60 + minute },
                if (end >= next) 24 * 60 else end.atZone(zoneId).run { hour * 60 + minute }
            )
        }.filter { it.end > it.start }.sortedBy { it.start }
        /**
         * Merge overlapping or touching blocks, e.g. 540–720 and 720–1020 become 540–1020; the
         * input must already be sorted by start.
         */
        return blocks.fold(mutableListOf()) { acc, block ->
            val last = acc.lastOrNull()
            if (last != null && block.start <= last.end) {
                acc[acc.lastIndex] = Span(last.start, maxOf(last.end, block.end))
            } else {
                acc.add(block)
            }
            acc
        }
    }

    /** The pinned time zone's wall-clock minutes as an instant. */
    private fun minutesToInstant(hoursZone: ZoneId, day: LocalDate, minutes: Int): Instant =
        if (minutes >= 24 * 60) day.plusDays(1).atStartOfDay(hoursZone).toInstant()
        else day.atTime(minutes / 60, minutes % 60).atZone(hoursZone).toInstant()

    fun toJson(): JsonObject {
        val days = JsonObject()
        days.addProperty("on", isOn)
        days.addProperty("zone", zone)
        val daysMap = JsonObject()
        // Only days that have a span are written, keyed by their two-letter code.
        codes.forEach { (day, code) ->
            this.days[day]?.let {
                val block = JsonObject()
                block.addProperty("start", it.start.formatMinutes())
                block.addProperty("end", it.end.formatMinutes())
                daysMap.add(code, block)
            }
        }
        days.add("days", daysMap)
        return days
    }

    companion object {
        /**
         * Two-letter day codes taken from the enum names, e.g. MONDAY gives "MO".
         */
        internal val codes = DayOfWeek.entries.associateWith { it.name.take(2) }
        /**
         * Accepts 00:00 to 23:59, plus 24:00 for the end of the day.
         */
        private val shape = Regex("([01]\\d|2[0-3]):[0-5]\\d|24:00")

        /**
         * 1440 formats as "24:00"; Locale.ROOT keeps the digits ASCII.
         */
        fun Int.formatMinutes() = String.format(Locale.ROOT, "%02d:%02d", this / 60, this % 60)

        /**
         * "08:30" gives 510; null or any other shape gives null.
         */
        fun String?.parseMinutes(): Int? =
            this?.takeIf { shape.matches(it) }?.let { it.take(2).toInt() * 60 + it.drop(3).toInt() }

        /** The default: the device's zone, weekdays nine to five. */
        fun defaultHours(): WorkHours {
            val nine = 9 * 60
            val five = 17 * 60
            return WorkHours(
                true,
                ZoneId.systemDefault().id,
                DayOfWeek.entries.take(5).associateWith { Span(nine, five) }
            )
        }
    }
}
