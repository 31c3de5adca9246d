/*
 * Turns times, dates, durations, month titles and recurrence rules into localized display strings
 * for the calendar UI. The locale and 12- or 24-hour clock are fixed once at construction. Most
 * date output goes through formatWithPattern, which turns a skeleton such as "dMMM" into a
 * locale-specific formatter via bestPatternFormatter and caches it per skeleton. Instants are
 * converted using the system default zone at each call, and formatTimeRange and describeRecurrence
 * combine these pieces into string resources.
 */
package app.calendar

import android.content.Context
import me.galvoza.calendar.R
import android.text.format.DateFormat
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.format.TextStyle
import java.time.temporal.TemporalAccessor
import java.util.HashMap
import java.util.Locale
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.EventData
import me.galvoza.calendar.core.EventWriter
import me.galvoza.calendar.core.Recurrence
import me.galvoza.calendar.data.AppSettings

class EventDateFormatter(context: Context) {

    val resources = context.resources
    val appLocale = resources.configuration.locales[0]
    /**
     * Portuguese of any region is formatted as Brazilian Portuguese, but only dayNameShort uses
     * this locale; every other method uses appLocale.
     */
    val formatLocale: Locale =
        if (appLocale.language == "pt") Locale.forLanguageTag("pt-BR") else appLocale
    /**
     * A stored clock setting wins: "24h" gives 24-hour, any other stored value gives 12-hour, and
     * only a missing setting falls back to the system preference.
     */
    val is24Hour = AppSettings(context).homeClock?.let { value -> value == "24h" } ?: DateFormat.is24HourFormat(context)
    val hourMinuteFormatter = bestPatternFormatter(if (is24Hour) "Hm" else "hm")
    /**
     * In 12-hour mode the hour-only skeleton "ha" keeps the am/pm marker but drops minutes, so
     * formatHour(15) shows just the hour and marker.
     */
    val hourFormatter = bestPatternFormatter(if (is24Hour) "Hm" else "ha")
    val clockFormatter = DateTimeFormatter.ofPattern(if (is24Hour) "HH:mm" else "h:mm", appLocale)
    /**
     * Keyed by skeleton rather than resolved pattern, and only read or filled inside
     * formatWithPattern's synchronized block.
     */
    val formatterCache = HashMap<String, DateTimeFormatter>()

    fun formatTime(at: Instant): String =
        hourMinuteFormatter.format(at.atZone(ZoneId.systemDefault()))

    fun formatLocalTime(time: LocalTime): String = hourMinuteFormatter.format(time)

    fun formatDateTime(at: Instant): String {
        val pattern = if (is24Hour) "EEEdMMMHm" else "EEEdMMMhm"
        return formatWithPattern(pattern, at.atZone(ZoneId.systemDefault()))
    }

    fun formatHour(hour: Int): String {
        val time = LocalTime.of(hour, 0)
        return hourFormatter.format(time)
    }

    /**
     * Picks one of four templates from two facts: whether the event is all-day and whether it ends
     * on its start date. An all-day event ending at midnight after its single day has lastDate
     * equal to startDate and gets the single-date all-day string, while a timed event from 22:00
     * to 01:00 next day gets the full range with a date on both ends.
     */
    fun formatTimeRange(item: AgendaItem): String {
        val startDate = item.start.atZone(ZoneId.systemDefault()).toLocalDate()
        // All-day events end at the start of the following day, so step back into the last included day.
        val endInstant = if (item.allDay) item.end.minusSeconds(1) else item.end
        val lastDate = endInstant.atZone(ZoneId.systemDefault()).toLocalDate()
        // The end date never lies before the start date.
        val endDate = maxOf(startDate, lastDate) as LocalDate
        val endsOnStartDate = startDate == endDate
        // Years are shown when the event starts outside the current year or ends in a different
        // year than it starts; otherwise short day-month tokens and a weekday-month date are used.
        val spansYears = LocalDate.now().year != startDate.year || endDate.year != startDate.year
        val sameDayDate = if (spansYears) formatFullDate(startDate) else formatWithPattern("EEEEdMMMM", startDate)
        return if (item.allDay && endsOnStartDate) {
            resources.getString(R.string.ui_time_range_all_day_date, sameDayDate)
        } else if (item.allDay) {
            val startDateToken = if (spansYears) formatWithPattern("dMMMy", startDate) else formatWithPattern("dMMM", startDate)
            val endDateToken = if (spansYears) formatWithPattern("dMMMy", endDate) else formatWithPattern("dMMM", endDate)
            resources.getString(
                R.string.ui_time_range_all_day_date_range,
                startDateToken,
                endDateToken,
            )
        } else if (endsOnStartDate) {
            resources.getString(
                R.string.ui_time_range_same_day,
                sameDayDate,
                formatTime(item.start),
                formatTime(item.end),
            )
        } else {
            val startDateToken = if (spansYears) formatWithPattern("dMMMy", startDate) else formatWithPattern("dMMM", startDate)
            val endDateToken = if (spansYears) formatWithPattern("dMMMy", endDate) else formatWithPattern("dMMM", endDate)
            resources.getString(
                R.string.ui_time_range,
                startDateToken,
                formatTime(item.start),
                endDateToken,
                formatTime(item.end),
            )
        }
    }

    fun formatTitle(item: AgendaItem): String = item.title.orUntitled()

    fun String.orUntitled(): String =
        if (this == "(No title)") resources.getString(R.string.ui_no_title) else this

    fun formatEventTimes(item: AgendaItem): String =
        if (item.allDay) {
            resources.getString(R.string.ui_event_subtitle_all_day)
        } else {
            resources.getString(
                R.string.ui_event_subtitle_time_range,
                formatTime(item.start),
                formatTime(item.end),
            )
        }

    /**
     * Rounds to whole minutes first: 0.25 becomes 15 and uses the minutes string, 2.0 becomes 120
     * and uses the hours-only string, and 1.5 becomes 90 and shows 1 hour and 30 minutes. Zero and
     * negative inputs land in the minutes branch.
     */
    fun formatDuration(hours: Double): String {
        val totalMinutes = Math.round(hours * 60).toInt()
        return when {
            totalMinutes < 60 -> resources.getString(R.string.hours_minutes_duration, totalMinutes)
            totalMinutes % 60 == 0 -> resources.getString(R.string.hours_only_duration, totalMinutes / 60)
            else -> resources.getString(R.string.hours_duration_format, totalMinutes / 60, totalMinutes % 60)
        }
    }

    /**
     * The standalone month form "LLLL" has its first letter title-cased because some locales give
     * it in lower case.
     */
    fun formatMonthTitle(month: YearMonth): String =
        formatWithPattern("LLLL", month.atDay(1)).replaceFirstChar { it.titlecase(appLocale) }

    fun formatMonth(month: YearMonth): String =
        if (month.year == LocalDate.now().year) formatMonthTitle(month) else formatMonthWithYear(month)

    fun formatMonthWithYear(month: YearMonth): String =
        formatWithPattern("LLLLy", month.atDay(1)).replaceFirstChar { it.titlecase(appLocale) }

    fun formatFullDate(date: LocalDate): String =
        formatWithPattern("EEEEdMMMMy", date)

    /**
     * The lock covers only the cache lookup; formatting runs outside it because DateTimeFormatter
     * instances are immutable.
     */
    fun formatWithPattern(pattern: String, accessor: TemporalAccessor): String {
        val formatter = synchronized(formatterCache) {
            formatterCache.getOrPut(pattern) { bestPatternFormatter(pattern) }
        }
        return formatter.format(accessor)
    }

    /**
     * A skeleton the Android pattern generator rejects falls back to a fixed formatter in the
     * default locale: a short time when the skeleton contains 'm' or 'a', which includes the
     * date-time skeletons, otherwise a medium date.
     */
    fun bestPatternFormatter(pattern: String): DateTimeFormatter =
        runCatching {
            DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(appLocale, pattern), appLocale)
        }.getOrElse {
            if ('m' in pattern || 'a' in pattern) {
                DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
            } else {
                DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
            }
        }

    fun capitalizedDayName(day: DayOfWeek): String =
        day.getDisplayName(TextStyle.FULL_STANDALONE, appLocale)
            .replaceFirstChar { it.titlecase(appLocale) }

    /**
     * Starts from the frequency phrase, where an interval of 1 or less uses the plain word and
     * larger ones a plural "every n" form; an unknown frequency returns the generic repeat text at
     * once, skipping all day, count and until parts.
     */
    fun describeRecurrence(rule: EventData.Rule): String {
        val n = rule.interval
        var base = when (rule.freq) {
            "daily" -> if (n <= 1) resources.getString(R.string.ui_rec_daily) else resources.getQuantityString(R.plurals.ui_rec_every_n_days, n, n)
            "weekly" -> if (n <= 1) resources.getString(R.string.ui_rec_weekly) else resources.getQuantityString(R.plurals.ui_rec_every_n_weeks, n, n)
            "monthly" -> if (n <= 1) resources.getString(R.string.ui_rec_monthly) else resources.getQuantityString(R.plurals.ui_rec_every_n_months, n, n)
            "yearly" -> if (n <= 1) resources.getString(R.string.ui_rec_yearly) else resources.getQuantityString(R.plurals.ui_rec_every_n_years, n, n)
            else -> return resources.getString(R.string.ui_rec_repeat)
        }

        val days = rule.byDay.orEmpty()
        // Day codes map by their position in EventWriter.dayCodes plus one, so position 0 becomes
        // Monday; codes not in that list are dropped.
        val names = days.mapNotNull { code ->
            val index = EventWriter.dayCodes.indexOf(code)
            if (index >= 0) dayNameShort(DayOfWeek.of(index + 1)) else null
        }
        val nth = rule.nthWeekday
        if (nth != null && names.isNotEmpty()) {
            // A value of -1 means last; other values are clamped to 1..4, so 2 picks the second
            // label and 7 the fourth. Only the first day code is named, in full form.
            val ordinalRes = if (nth == -1) R.string.ui_rec_last
            else CalendarDates.ordinalLabels[nth.coerceIn(1, 4) - 1]
            val weekday = DayOfWeek.of(EventWriter.dayCodes.indexOf(rule.byDay!!.first()) + 1)
            base = resources.getString(ordinalRes, base, dayName(weekday))
        } else if (names.isNotEmpty()) {
            val selected = rule.byDay ?: emptyList()
            // Compared as sets, so order and repeats don't matter, but exactly Monday to Friday is
            // needed for the weekdays phrase.
            if (selected.toSet() == listOf("MO", "TU", "WE", "TH", "FR").toSet()) {
                base = resources.getString(R.string.ui_rec_weekdays, base, dayName(DayOfWeek.MONDAY), dayName(DayOfWeek.FRIDAY))
            } else {
                val separator = resources.getString(R.string.ui_weekday_list_separator)
                base = resources.getString(R.string.ui_rec_on_days, base, names.joinToString(separator))
            }
        }

        // Count and until suffixes wrap the text in that order, so a rule with both nests the
        // count phrase inside the until phrase; an until value Recurrence.parseWall can't read
        // adds nothing.
        rule.count?.let { base = resources.getQuantityString(R.plurals.ui_rec_count_suffix, it, base, it) }
        rule.until?.let { until ->
            val date = Recurrence.parseWall(until)?.toLocalDate()
            if (date != null) base = resources.getString(R.string.ui_rec_until, base, formatWithPattern("dMMMy", date))
        }
        return base
    }

    fun dayName(day: DayOfWeek): String = day.getDisplayName(TextStyle.FULL, appLocale)

    fun dayNameNarrow(day: DayOfWeek): String = day.getDisplayName(TextStyle.NARROW, appLocale)

    /**
     * Unlike the other name methods this uses formatLocale; it supplies the short names joined in
     * recurrence day lists.
     */
    fun dayNameShort(day: DayOfWeek): String = day.getDisplayName(TextStyle.SHORT, formatLocale)

}
