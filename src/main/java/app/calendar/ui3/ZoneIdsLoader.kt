/*
 * Lists the JDK's region-based time-zone ids as ZoneOption values built for the instant now. They
 * are sorted by region and then by the name after the first slash.
 */
package app.calendar.ui3

import java.time.Instant
import java.time.ZoneId

internal class ZoneIdsLoader(private val now: Instant) {
    suspend fun load(): List<ZoneOption> {
        val regions = ZoneId.getAvailableZoneIds()
            .filter {
                val prefix = it.substringBefore('/')
                // Ids without a slash are skipped even if their whole name is in ZONE_REGIONS.
                // This is because substringBefore returns the whole string when there is no slash.
                prefix in ZONE_REGIONS && '/' in it
            }
            .map { ZoneOption(it, now) }
            .sortedWith(
                compareBy<ZoneOption> {
                    it.zoneId.substringBefore('/')
                }.thenBy { it.zoneId.substringAfter('/') },
            )
        return regions
    }
}
