/*
 * Creates one owned calendar when the account has none, through injected list, create and drop
 * functions. give returns false without calling them if calendars are passed in, a creation is in
 * flight, or an earlier attempt failed with anything but an IOException or cancellation; each such
 * failure is rethrown.
 */
package me.galvoza.calendar.core

import java.io.IOException
import java.util.concurrent.CancellationException

class FirstCalendar(
    private val list: suspend () -> List<WireCalendar>,
    private val create: suspend () -> String,
    private val drop: suspend (String) -> Unit,
) {
    private var making = false
    private var refused = false

    suspend fun give(current: List<WireCalendar>): Boolean {
        if (current.isNotEmpty() || making || refused) return false
        making = true
        var mine: String? = null
        return try {
            mine = create()
            // An empty id returns true without reading the list, so no duplicate check runs.
            if (mine.isEmpty()) return true
            // Another owned calendar with a smaller id already exists, so the one just created is a duplicate.
            if (hasEarlierCalendar(mine, list())) drop(mine)
            true
        } catch (e: Exception) {
            if (e !is IOException && e !is CancellationException) refused = true
            throw e
        } finally {
            making = false
        }
    }

    val isMaking: Boolean get() = making

    companion object {
        const val NAME = "Personal"
        const val COLOR = "#6366f1"

        fun hasEarlierCalendar(mine: String, calendars: List<WireCalendar>): Boolean =
            calendars.any { it.id != mine && it.owner == true && it.fromUrl == null && it.id < mine }
    }
}
