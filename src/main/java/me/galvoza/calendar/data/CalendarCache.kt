/*
 * Keeps one slot's calendars and events as a JSON file written through AtomicFile, so `save`
 * replaces the whole file and `load` reads it back, giving null when the file is missing or
 * unreadable.
 */
package me.galvoza.calendar.data

import android.content.Context
import android.util.AtomicFile
import com.google.gson.Gson
import me.galvoza.calendar.core.Slot
import me.galvoza.calendar.core.WireCalendar
import me.galvoza.calendar.core.WireEvent
import java.io.File

class CalendarCache(context: Context, slot: Int = 0) {
    private val file = AtomicFile(File(context.filesDir, Slot.withSlot(slot, "calendar.json")))
    private val gson = Gson()

    class Held(
        val calendars: List<WireCalendar>,
        val events: Map<String, List<WireEvent>>
    )

    fun load(): Held? = try {
        // Gson can leave these non-null Kotlin fields null when the JSON lacks them, so such a
        // file counts as absent.
        gson.fromJson(String(file.readFully()), Held::class.java)?.takeIf { it.calendars != null && it.events != null }
    } catch (e: Throwable) {
        null
    }

    fun save(held: Held) {
        val stream = file.startWrite()
        try {
            stream.write(gson.toJson(held).toByteArray())
            file.finishWrite(stream)
        } catch (e: Exception) {
            // Discards the partial write so the previous file stays in place, and the error is not
            // rethrown.
            file.failWrite(stream)
        }
    }

    /** Deletes this slot's cached calendar. */
    fun deleteFile() { file.delete() }
}
