package me.galvoza.calendar.core

/**
 * One queued write for an event: a sealed blob plus the expected version.
 *
 * `blob == null` means the pending write is a deletion.
 */
data class Pending(
    val id: String,
    val calendarId: String,
    val blob: String?,
    val keyVersion: Int = 0,
    val uidHash: String = "",
    val expected: String? = null,
    /** Whether this write creates the event. */
    val create: Boolean = false,
) {
    /**
     * Only blob decides this, so a create with a null blob also counts as a deletion.
     */
    val isDeletion: Boolean get() = blob == null
}
