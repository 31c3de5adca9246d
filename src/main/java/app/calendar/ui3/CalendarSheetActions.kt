package app.calendar.ui3

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.HolidayFetch
import app.calendar.sync.importEvents
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.galvoza.calendar.data.HolidayCountry
import me.galvoza.calendar.data.Ics

// What the add-calendar sheets of CalendarScreens.kt ask of the view model, on the sync and data
// layers.

/**
 * Adds the holiday calendar of [country] in [language] ("public" holidays only or "all"), named
 * after the country in [locale].
 */
suspend fun CalendarViewModel.addHolidayCalendar(
    context: Context,
    country: HolidayCountry,
    language: String,
    publicOnly: Boolean,
    color: String,
    locale: Locale,
) {
    val name = Locale("", country.code).getDisplayCountry(locale).ifEmpty { context.getString(me.galvoza.calendar.R.string.add_calendar_holidays) }
    HolidayFetch(this, country.code, language, publicOnly, name, color).fetch()
}

/** The .ics file at [uri], or null when the engine cannot read it; a failed read throws. */
suspend fun CalendarViewModel.readIcs(uri: Uri): Ics.File? {
    val text = withContext(Dispatchers.IO) {
        getApplication<android.app.Application>().contentResolver.openInputStream(uri)?.bufferedReader()?.use { it.readText() }
    } ?: return null
    return try {
        icsStore.read(text)
    } catch (e: Ics.Unreadable) {
        null
    }
}

/** Imports the events of [file] into [target], reporting the count done so far to [progress]. */
suspend fun CalendarViewModel.importIcs(file: Ics.File, target: me.galvoza.calendar.core.OpenedCalendar, progress: (Int) -> Unit) =
    importEvents(file.events, target, progress)

/**
 * Subscribes to the feed at [url] as the link sheet does (LinkValidator); a refused link leaves its
 * message in errorMessage. The calendar takes [name] when one is typed, otherwise the feed's host
 * (which the first sync replaces with the feed's own title).
 */
suspend fun CalendarViewModel.subscribe(url: String, name: String) {
    val before = calendars.map { it.id }.toSet()
    val error = mutableStateOf<String?>(null)
    LinkValidator(this, {}, mutableStateOf(url), error, mutableStateOf(true)).run()
    error.value?.let { errorMessage = it; return }
    val added = calendars.firstOrNull { it.id !in before } ?: return
    if (name.isNotBlank()) saveCalendar(added, name.trim(), added.color)
}
