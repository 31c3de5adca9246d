/*
 * Gson-mapped event record carrying an opaque blob, its calendarId and keyVersion, with deleted
 * defaulting to false and updatedAt and uidHash optional.
 */
package me.galvoza.calendar.core

import com.google.gson.annotations.SerializedName

data class WireEvent(
    val id: String,
    @field:SerializedName("calendar_id") val calendarId: String,
    val blob: String,
    @field:SerializedName("key_version") val keyVersion: Int,
    val deleted: Boolean = false,
    @field:SerializedName("updated_at") val updatedAt: String? = null,
    @field:SerializedName("uid_hash") val uidHash: String? = null,
)
