package app.calendar.ui3

import java.time.Instant
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale

/** A time zone with its offset at a given instant, its labels and a lowercase search key. */
class ZoneOption(val zoneId: String, at: Instant) {
    val offsetSeconds: Int
    val gmtLabel: String
    val displayName: String
    val searchKey: String

    init {
        // ZoneId.of throws for an unknown id.
        val zone = ZoneId.of(zoneId)
        // Offset at the given instant, so the daylight saving state depends on it.
        offsetSeconds = zone.rules.getOffset(at).totalSeconds
        val offset = zone.rules.getOffset(at)
        // UTC's offset id is "Z", which becomes plain "GMT". Other offsets become e.g.
        // "GMT+05:30".
        gmtLabel = offset.id.takeIf { it != "Z" }?.let { "GMT$it" } ?: "GMT"
        displayName = zone.getDisplayName(TextStyle.FULL, Locale.getDefault())
        // Underscores become spaces, so "new york" matches "America/New_York".
        searchKey = "$zoneId $displayName $gmtLabel".lowercase(Locale.ROOT).replace('_', ' ')
    }
}
