/*
 * Gson-mapped data holders for a calendar record, its key versions, its URL source and its
 * members. The @field:SerializedName targets put each snake_case JSON name on the backing field,
 * which is where Gson reads and writes. Name and colors arrive as encrypted strings, and the
 * calendar key arrives wrapped, tagged with a version number. Most fields beyond the core five are
 * nullable with null defaults.
 */
package me.galvoza.calendar.core

import com.google.gson.annotations.SerializedName

/**
 * wrappedKey and keyVersion describe one key, while wrappedKeysAll can list several, each pairing
 * its own version number with its wrapped key.
 */
data class WireCalendar(
    val id: String,
    @field:SerializedName("name_encrypted") val nameEncrypted: String,
    @field:SerializedName("color_encrypted") val colorEncrypted: String,
    @field:SerializedName("wrapped_key") val wrappedKey: String,
    @field:SerializedName("key_version") val keyVersion: Int,
    // Every wrapped version of this calendar's key.
    @field:SerializedName("wrapped_keys_all") val wrappedKeysAll: List<KeyVersion>? = null,
    val owner: Boolean? = null,
    @field:SerializedName("read_only") val readOnly: Boolean? = null,
    @field:SerializedName("member_count") val memberCount: Int? = null,
    val scope: String? = null,
    // Email of the calendar's owner.
    @field:SerializedName("owner_email") val ownerEmail: String? = null,
    // State of the URL source this calendar is fetched from, if any.
    @field:SerializedName("from_url") val fromUrl: FromUrl? = null,
    val access: String? = null,
    val members: List<Member>? = null,
    // The calling user's own encrypted color for this calendar.
    @field:SerializedName("own_color_encrypted") val ownColorEncrypted: String? = null,
    @field:SerializedName("owner_removed") val ownerRemoved: Boolean? = null,
) {

    /**
     * One entry of wrappedKeysAll; keyVersion values line up with the keyVersion field on the
     * calendar.
     */
    data class KeyVersion(
        @field:SerializedName("key_version") val keyVersion: Int,
        @field:SerializedName("wrapped_key") val wrappedKey: String,
    )

    /**
     * Only host is required here; status, reason, pending, fetch time, holiday settings and
     * updates are all optional.
     */
    data class FromUrl(
        val host: String,
        val status: String? = null,
        val reason: String? = null,
        val pending: Boolean? = null,
        @field:SerializedName("fetched_at") val fetchedAt: String? = null,
        val holidays: Holidays? = null,
        val updates: Boolean? = null,
    ) {
        data class Holidays(
            val country: String? = null,
            val language: String? = null,
            val kind: String? = null,
        )
    }

    /**
     * Built from Kotlin without those arguments, a member gets an empty email and owner false;
     * access, pending and removed stay null.
     */
    data class Member(
        @field:SerializedName("user_id") val userId: String,
        val email: String = "",
        val owner: Boolean = false,
        val access: String? = null,
        val pending: Boolean? = null,
        val removed: Boolean? = null,
    )
}
