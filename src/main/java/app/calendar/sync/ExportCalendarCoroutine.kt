/*
 * Exports one calendar as an ICS file and returns a shareable FileProvider content Uri. It
 * collects the JSON of every source whose calendar id matches, has icsStore write them as ICS text
 * and stores that text in the cache's exports folder. It returns null if producing the text,
 * writing the file or building the Uri fails.
 */
package app.calendar.sync

import android.app.Application
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import me.galvoza.calendar.core.OpenedCalendar

suspend fun CalendarViewModel.exportCalendar(calendar: OpenedCalendar): Uri? {
    val sources = calendarsById.values
        .filter { it.first.id == calendar.id }
        .map { it.second.json }
    val content = runSafely { icsStore.write(calendar.name, ArrayList(sources)) } ?: return null
    // Characters that are not allowed in file names become spaces, spaces become dots
    val text = calendar.name
        .map { if (it in "/\\:*?\"<>|") ' ' else it }
        .joinToString("")
        .replace(' ', '.')
        .take(120)
    val safe = if (text.length == 0) "calendar" else text
    val app = getApplication<Application>()
    // Clears earlier exports, so the folder only ever holds the latest file.
    File(getApplication<Application>().cacheDir, "exports").deleteRecursively()
    val dir = File(app.cacheDir, "exports")
    dir.mkdirs()
    val file = File(dir, safe + ".ics")
    return runCatching {
        file.writeText(content)
        FileProvider.getUriForFile(app, app.packageName + ".files", file)
    }.getOrNull()
}
