package me.galvoza.calendar.core

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.regex.Pattern

/**
 * Natural-language parser for the Quick Add box. It understands English and
 * Spanish date / time / duration phrases so a whole event can be typed in one line:
 *
 * ```
 * Standup tomorrow at 9:30 for 30 min
 * Gimnasio mañana a las 19:00
 * Retro next Thursday 3pm to 4pm
 * ```
 *
 * Everything is recognized case-insensitively; detected phrases are cut out
 * of the line and the remainder becomes the title (and, after "at"/"@"/"en",
 * the place).
 *
 * When nothing matches, the date, start and end of the result stay null.
 */
object QuickAdd {

    data class Read(
        val title: String,
        val place: String?,
        val date: LocalDate?,
        val start: LocalDateTime?,
        val end: LocalDateTime?,
    )

    private val dayNames = listOf(
        "monday|mon|lunes",
        "tuesday|tues|tue|martes",
        "wednesday|wed|miércoles|miercoles",
        "thursday|thurs|thu|jueves",
        "friday|fri|viernes",
        "saturday|sábado|sabado",
        "sunday|domingo",
    )
    private val monthNames = listOf(
        "january|jan|enero|ene",
        "february|feb|febrero",
        "march|mar|marzo",
        "april|apr|abril|abr",
        "may|mayo",
        "june|jun|junio",
        "july|jul|julio",
        "august|aug|agosto|ago",
        "september|sept|sep|septiembre",
        "october|oct|octubre",
        "november|nov|noviembre",
        "december|dec|diciembre|dic",
    )

    fun MatchResult.groupLower(i: Int): String = groupValues[i].lowercase()

    fun resolveDate(today: LocalDate, year: Int?, month: Int, day: Int): LocalDate? = runCatching {
        val d = LocalDate.of(year ?: today.year, month, day)
        /**
         * An impossible day such as month 13 or day 31 of a 30-day month throws, and runCatching
         * turns that into null. A day that has already passed this year moves to next year only
         * when no year was typed.
         */
        if (year == null && d < today) d.plusYears(1) else d
    }.getOrNull()

    /**
     * Gives -1 when no alternative equals the value, so callers adding 1 would get month or
     * weekday 0.
     */
    private fun indexOfAlternative(value: String, alternatives: List<String>): Int =
        alternatives.indexOfFirst { alternative ->
            alternative.split('|').any { it == value }
        }

    fun parseTime(hh: Int, mm: String, meridiem: String, period: String?, contextual: Boolean): LocalTime? {
        val minute = mm.ifEmpty { "0" }.toInt()
        var h = when {
            // An hour of 24 is accepted only without am/pm and becomes 0 through % 24. Any hour
            // above 24 is rejected.
            hh > 24 -> return null
            meridiem.startsWith("p") -> when {
                hh < 12 -> hh + 12
                hh == 12 -> 12
                else -> return null
            }
            meridiem.startsWith("a") -> if (hh == 12) 0 else if (hh < 12) hh else return null
            period != null && (period.contains("afternoon") || period.contains("evening") || period.contains("night") ||
                period.contains("tarde") || period.contains("noche")) && hh < 12 -> hh + 12
            period != null -> hh % 24
            else -> hh % 24
        }
        // A bare small hour after "at" / "a las" is read as afternoon or evening.
        if (contextual && meridiem.isEmpty() && period == null && h in 1..7) h += 12
        // A minute of 60 or more gives null, and callers then drop the whole match.
        return if (minute < 60) LocalTime.of(h, minute) else null
    }

    fun parseRead(text: String, now: LocalDateTime, base: LocalDate, defaultDurationMin: Int, dayFirst: Boolean): Read {
        val line = Line(text)
        val today = now.toLocalDate()

        var date: LocalDate? = null
        var start: LocalTime? = null
        var end: LocalTime? = null
        var duration: Int? = null

        val monthAlt = monthNames.joinToString("|")
        val dayAlt = dayNames.joinToString("|")

        val periodAlt = "in the morning|in the afternoon|in the evening|at night|de la mañana|de la tarde|de la noche|por la mañana|por la tarde|por la noche"

        // A start–end window. Runs first so the "from … to …" phrasing swallows
        // both of its times before they can double as the event's own single time.
        run {
            // The lookbehind also excludes '/' and '-', so the digits inside "3/4" or an ISO date
            // are never read as the start of a window.
            val rx = Regex(
                "(?<![\\p{L}\\d/-])(from |between |de |desde las |de las )?" +
                "(\\d{1,2})(?:[:h](\\d{2})|h)?\\s*(am|pm|a\\.m\\.|p\\.m\\.)?" +
                "\\s*(?:-|–|to|until|till|a las|a|and|hasta las|hasta)\\s*" +
                "(\\d{1,2})(?:[:h](\\d{2})|h)?\\s*(am|pm|a\\.m\\.|p\\.m\\.)?" +
                "(?:\\s+($periodAlt))?(?![\\p{L}\\d/-])",
                RegexOption.IGNORE_CASE,
            )
            val mr = rx.find(line.rest) ?: return@run
            val gh1 = mr.groupValues[2]; val gm1 = mr.groupValues[3]; val gm1my = mr.groupValues[4]
            val gh2 = mr.groupValues[5]; val gm2 = mr.groupValues[6]; val gm2my = mr.groupValues[7]
            val gper = mr.groupValues[8].lowercase().ifEmpty { null }
            val mark = mr.value
            // Either side being explicit ("3pm to 4:30", "3:00 to 4pm") means
            // both are times; only a fully bare pair without a lead-in word is
            // too ambiguous to add.
            val explicit = mark.any { it == ':' } || gm1my.isNotEmpty() || gm2my.isNotEmpty() || gper != null ||
                Regex("\\dh", RegexOption.IGNORE_CASE).containsMatchIn(mr.value) || mr.groupValues[1].isNotBlank()
            if (!explicit) return@run
            // The second time's am/pm is tried first as the shared tag, so "3 to 4pm" makes both
            // times PM.
            val lead = gm2my.lowercase().ifEmpty { gm1my.lowercase().ifEmpty { null } }
            // Only when neither side has minutes and the second hour is itself in 1..7 does the
            // bare-hour afternoon rule apply: "from 2 to 4" becomes 14:00–16:00.
            val contextual = gm1.isEmpty() && gm2.isEmpty() && gh2.toInt() in 1..7
            var s = parseTime(gh1.toInt(), gm1, gm1my.lowercase().ifEmpty { lead ?: "" }, gper, contextual) ?: return@run
            val e = parseTime(gh2.toInt(), gm2, gm2my.lowercase().ifEmpty { lead ?: "" }, gper, contextual) ?: return@run
            // "11 to 1 pm": when a shared PM tag pushes the first time past the second, the first is read as AM.
            if (gm1my.isEmpty() && lead?.startsWith("p") == true && s > e) s = s.minusHours(12)
            start = s
            end = e
            line.rest = line.rest.replaceRange(mr.range.first, mr.range.last + 1, " ")
        }

        // A single time, when no window was read.  "at noon" / "midnight" /
        // "al mediodía" first; then  "7:15 pm", optionally suffixed with a period.
        run {
            if (start == null) {
                if (line.extractMatch("at noon|noon|midday|at midday|al mediodía|a mediodía|mediodía|mediodia") != null) start = LocalTime.NOON
                else if (line.extractMatch("at midnight|midnight|a medianoche|medianoche") != null) start = LocalTime.MIDNIGHT
                else {
                    // Each of these forms needs minutes, am/pm, or an "at"/"a las"/"@" lead-in, so
                    // a lone number in the title is never taken as a time.
                    line.extractMatch("(?:at\\s+|a\\s+las?\\s+|@\\s*)?(\\d{1,2})(?::(\\d{2})|h(\\d{2})?)\\s*(am|pm|a\\.m\\.|p\\.m\\.)?(?:\\s+($periodAlt))?")?.let { d ->
                        start = parseTime(d.groupLower(1).toInt(),
                            d.groupLower(2).ifEmpty { d.groupLower(3) },
                            d.groupLower(4),
                            d.groupLower(5).ifEmpty { null }, false)
                    } ?: line.extractMatch("(?:at\\s+|a\\s+las?\\s+|@\\s*)?(\\d{1,2})\\s*(am|pm|a\\.m\\.|p\\.m\\.)")?.let { d ->
                        start = parseTime(d.groupLower(1).toInt(), "", d.groupLower(2), null, true)
                    } ?: line.extractMatch("(?:at|a\\s+las?|@)\\s*(\\d{1,2})(?:\\s+y\\s+(media|cuarto))?(?:\\s+($periodAlt))?")?.let { d ->
                        val mm2 = when (d.groupLower(2)) {
                            "media" -> "30"
                            "cuarto" -> "15"
                            else -> ""
                        }
                        start = parseTime(d.groupLower(1).toInt(), mm2, "", d.groupLower(3).ifEmpty { null }, true)
                    }
                }
            }
        }

        // Explicit duration:  "for 30 minutes", "for 2 h", "90 min", "media hora"
        run {
            // Only a whole number or one ending in .5 is read, so "1,5 h" gives 90. Amounts
            // outside 1..20160 minutes (14 days) are ignored, but the phrase is still cut from the
            // title.
            line.extractMatch("(?:for|durante|por)\\s+(\\d+(?:[.,]5)?)\\s*(h|hr|hrs|hours?|horas?|m|min|mins|minutes?|minutos?)")?.let { d ->
                val amount = d.groupLower(1).replace(',', '.').toDouble()
                val mins = (if (d.groupLower(2).startsWith("h")) amount * 60.0 else amount).toInt()
                if (mins in 1..20160) duration = mins
            } ?: line.extractMatch("(\\d+(?:[.,]5)?)\\s*(hrs?|hours?|horas?|min|mins|minutes?|minutos?)")?.let { d ->
                val amount = d.groupLower(1).replace(',', '.').toDouble()
                val mins = (if (d.groupLower(2).startsWith("h")) amount * 60.0 else amount).toInt()
                if (mins in 1..20160) duration = mins
            } ?: line.extractMatch("for an hour|for one hour|durante una hora|una hora")?.let {
                duration = 60
            } ?: line.extractMatch("for half an hour|half an hour|media hora")?.let {
                duration = 30
            }
        }

        // Date words / phrases.
        val tonightWord = line.extractMatch("tonight|esta noche") != null
        line.extractMatch("(?:on\\s+)?(\\d{4})-(\\d{1,2})-(\\d{1,2})")?.let { d ->
            date = resolveDate(today, d.groupLower(1).toInt(), d.groupLower(2).toInt(), d.groupLower(3).toInt())
        } ?: line.extractMatch("(?:on\\s+|el\\s+)?(\\d{1,2})/(\\d{1,2})(?:/(\\d{4}))?")?.let { d ->
            val n1 = d.groupLower(1).toInt()
            val n2 = d.groupLower(2).toInt()
            val month = if (dayFirst) n2 else n1
            val dayN = if (dayFirst) n1 else n2
            date = resolveDate(today, d.groupLower(3).toIntOrNull(), month, dayN)
        } ?: line.extractMatch("(?:on\\s+|el\\s+)?(?:the\\s+)?(\\d{1,2})(?:st|nd|rd|th)?\\s+(?:of\\s+|de\\s+)?($monthAlt)(?:,?\\s+(?:de\\s+)?(\\d{4}))?")?.let { d ->
            val dayN = d.groupLower(1).toInt()
            val month = indexOfAlternative(d.groupLower(2), monthNames) + 1
            val year = d.groupLower(3).toIntOrNull()
            date = resolveDate(today, year, month, dayN)
        } ?: line.extractMatch("(?:on\\s+)?($monthAlt)\\s+(\\d{1,2})(?:st|nd|rd|th)?(?:,?\\s+(\\d{4}))?")?.let { d ->
            val month = indexOfAlternative(d.groupLower(1), monthNames) + 1
            val dayN = d.groupLower(2).toInt()
            val year = d.groupLower(3).toIntOrNull()
            date = resolveDate(today, year, month, dayN)
        } ?: line.extractMatch("(?:the\\s+)?day after tomorrow|pasado mañana")?.let {
            date = today.plusDays(2)
        } ?: line.extractMatch("tomorrow|mañana")?.let {
            date = today.plusDays(1)
        } ?: line.extractMatch("today|hoy")?.let {
            date = today
        } ?: line.extractMatch("(?:in|en|dentro de)\\s+(\\d+|an?|one|una?)\\s+(days?|weeks?|días?|dias?|semanas?)")?.let { d ->
            val n = d.groupLower(1).toLongOrNull() ?: 1L
            val nn = if (n > 3650L) 3650L else n
            date = today.plus(nn, if (d.groupLower(2).startsWith("w") || d.groupLower(2).startsWith("s"))
                java.time.temporal.ChronoUnit.WEEKS else java.time.temporal.ChronoUnit.DAYS)
        } ?: run {
            // day name, then the short "sat" / "sun", which needs "on", "this" or "next" in front
            var dm = line.extractMatch("(?:on\\s+|el\\s+|este\\s+|this\\s+)?(next\\s+|próximo\\s+|proximo\\s+)?($dayAlt)(?:\\s+que viene)?")
            if (dm == null) dm = line.extractMatch("(?:on\\s+|this\\s+)(next\\s+)?(sat|sun)")
            if (dm == null) dm = line.extractMatch("(next\\s+)(sat|sun)")
            if (dm != null) {
                val word = dm.groupLower(2)
                val target = java.time.DayOfWeek.of(
                    when (word) { "sat" -> 6; "sun" -> 7; else -> indexOfAlternative(word, dayNames) + 1 }
                )
                // Naming today's weekday gives the same day next week. For example, Wednesday to
                // Friday gives cmp 2.
                val cmp = (target.value - today.dayOfWeek.value + 7) % 7
                val d = today.plusDays((if (cmp == 0) 7 else cmp).toLong())
                // "next" adds a week only when the target still lies ahead this week. On a
                // Wednesday, "next Friday" is 9 days away, but "next Monday" is 5.
                date = if (dm.groupLower(1).startsWith("next") && target.value > today.dayOfWeek.value) d.plusDays(7) else d
            }
        }
        if (date == null && tonightWord) date = today
        if (start == null && tonightWord) start = LocalTime.of(20, 0)

        // Strip trailing hanging words ("on", "at", filler "a"/"de"), then any
        // "… at <place>" tail (conservative: a capitalised, numeric or
        // known-place word after it).
        val title = (if (line.rest != text) trimConnectors(line.rest) else line.rest.trim())
        val at = Regex("\\s(?:at|@|en)\\s+(?=\\S)").findAll(title).lastOrNull { at ->
            val tail = title.substring(at.range.last + 1)
            // A lowercase place counts only when the whole tail is one of these words, as in
            // "Lunch at home".
            tail.isNotEmpty() && (tail[0].isUpperCase() || tail[0].isDigit() || tail.lowercase() in listOf("home", "work", "school", "casa"))
        }
        val (titleText, place) = at?.let {
            val tt = trimConnectors(title.substring(0, at.range.first))
            // With nothing before the "at", the whole line stays the title and no place is set.
            if (tt.isEmpty()) title to null
            else {
                val rest = title.substring(at.range.last + 1)
                tt to trimConnectors(rest)
            }
        } ?: (title to null)

        // No time: nothing to schedule unless a duration was given, which then starts at 9:00.
        var st = start
        var ds = date
        if (st == null) {
            // With neither a date nor a time, a duration alone schedules nothing, and all three
            // fields stay null.
            if (ds == null) return Read(title = titleText, place = place, date = null, start = null, end = null)
            if (duration == null) return Read(title = titleText, place = place, date = ds, start = null, end = null)
            st = LocalTime.of(9, 0)
        }
        // A time without a date falls on the base day; when that is today, a
        // time already past moves to tomorrow.
        if (ds == null) {
            ds = base
            // A time equal to the current time also moves to tomorrow, since the comparison is
            // strict.
            if (base == today) ds = if (now.toLocalTime() < st) today else today.plusDays(1)
        }

        val s = ds.atTime(st)
        val endTime = end
        var e: LocalDateTime? = null
        if (endTime != null) {
            e = ds.atTime(endTime)
            // An end at or before the start falls on the next day. "22:00 to 1:00" ends at 1:00
            // the next day, and equal times span 24 hours.
            if (e <= s) e = e.plusDays(1)
        }
        return Read(
            title = titleText, place = place, date = ds, start = s,
            end = e ?: s.plusMinutes((duration ?: defaultDurationMin).toLong()),
        )
    }

    /**
     * Collapses whitespace and trims the filler connectors a stripped-out
     * phrase leaves behind: a line is "Standup on" once "tomorrow" is lifted
     * out.  Repeats until nothing more comes off the end.
     */
    fun trimConnectors(string: String): String {
        var s = Pattern.compile("\\s+").matcher(string).replaceAll(" ").trim(' ', ',', '-', '–', '.')
        while (true) {
            // Each pass removes one trailing connector, so "Standup on at" needs two passes. A
            // connector needs whitespace before it, so a line that is only "at" is left alone.
            val next = Pattern.compile("\\s+(?:on|at|from|for|el|a|a las|de|en|@|,)$", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                .matcher(s).replaceAll("").trim(' ', ',', '-', '–')
            if (next == s) return s
            s = next
        }
    }

    /** The text still to be read; every matched phrase is cut out and replaced by a space. */
    class Line(var rest: String) {
        fun extractMatch(pattern: String): MatchResult? {
            // The letter/digit lookarounds keep a short word from matching inside a longer one
            // ("mar" inside "market"), and let "march|mar|marzo" backtrack to "marzo" instead of
            // stopping at "mar". The non-capturing wrapper keeps the caller's groups numbered from
            // 1.
            val full = "(?<![\\p{L}\\d])(?:$pattern)(?![\\p{L}\\d])"
            val rx = Regex(full, RegexOption.IGNORE_CASE)
            val m = rx.find(rest) ?: return null
            // A space replaces the cut text so the words on either side stay apart and still meet
            // the boundary lookarounds. Because each call consumes text, the order of calls
            // decides which reading wins.
            rest = rest.replaceRange(m.range.first, m.range.last + 1, " ")
            return m
        }
    }
}
