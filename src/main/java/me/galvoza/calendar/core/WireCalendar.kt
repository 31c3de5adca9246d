package me.galvoza.calendar.core

/**
 * Name and color are held only as encrypted strings, and the key only in wrapped form tagged with
 * keyVersion. Every field after keyVersion is nullable with a null default, so a record needs just
 * id, the encrypted fields and the current key.
 */
data class WireCalendar(
    val id: String,
    @field:F3.b_2("name_encrypted") val nameEncrypted: String,
    @field:F3.b_2("color_encrypted") val colorEncrypted: String,
    @field:F3.b_2("wrapped_key") val wrappedKey: String,
    @field:F3.b_2("key_version") val keyVersion: Int,
    // Every wrapped version of this calendar's key.
    @field:F3.b_2("wrapped_keys_all") val wrappedKeysAll: List<KeyVersion>? = null,
    val owner: Boolean? = null,
    @field:F3.b_2("read_only") val readOnly: Boolean? = null,
    @field:F3.b_2("member_count") val memberCount: Int? = null,
    val scope: String? = null,
    // Email of the calendar's owner.
    @field:F3.b_2("owner_email") val ownerEmail: String? = null,
    // State of the URL source this calendar is fetched from, if any.
    @field:F3.b_2("from_url") val fromUrl: FromUrl? = null,
    val access: String? = null,
    val members: List<Member>? = null,
    // The calling user's own encrypted color for this calendar.
    @field:F3.b_2("own_color_encrypted") val ownColorEncrypted: String? = null,
    @field:F3.b_2("owner_removed") val ownerRemoved: Boolean? = null,
) {

    /**
     * One wrapped copy of the calendar key, paired with its version number.
     */
    data class KeyVersion(
        @field:F3.b_2("key_version") val keyVersion: Int,
        @field:F3.b_2("wrapped_key") val wrappedKey: String,
    )

    data class FromUrl(
        val host: String,
        val status: String? = null,
        val reason: String? = null,
        val pending: Boolean? = null,
        @field:F3.b_2("fetched_at") val fetchedAt: String? = null,
        val holidays: Holidays? = null,
        val updates: Boolean? = null,
    ) {
        data class Holidays(
            val country: String? = null,
            val language: String? = null,
            val kind: String? = null,
        )
    }

    data class Member(
        @field:F3.b_2("user_id") val userId: String,
        val email: String = "",
        val owner: Boolean = false,
        val access: String? = null,
        val pending: Boolean? = null,
        val removed: Boolean? = null,
    )
}
