package me.galvoza.calendar.core

/**
 * deleted defaults to false; updatedAt and uidHash stay null unless given.
 */
data class WireEvent(
    val id: String,
    @field:F3.b_2("calendar_id") val calendarId: String,
    val blob: String,
    @field:F3.b_2("key_version") val keyVersion: Int,
    val deleted: Boolean = false,
    @field:F3.b_2("updated_at") val updatedAt: String? = null,
    @field:F3.b_2("uid_hash") val uidHash: String? = null,
)
