package me.galvoza.calendar.core

/**
 * An extra time zone, with an optional label.
 *
 * [zone] is the zone id.
 */
data class OtherZone(
    val zone: String,
    val label: String? = null,
) {
    companion object {
        const val MOST = 2
    }
}
