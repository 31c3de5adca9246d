package me.galvoza.calendar.core

/** A calendar with its keys by key version. */
data class OpenedCalendar(
    val id: String,
    val name: String,
    val color: String,
    val keys: Map<Int, ByteArray>,
    val keyVersion: Int = 1,
    val isWritable: Boolean = false,
    val isManageable: Boolean = isWritable,
    val isOwned: Boolean = true,
    val ownerEmail: String? = null,
    val link: WireCalendar.FromUrl? = null,
    val isShared: Boolean = false,
    val access: String? = null,
    val members: List<WireCalendar.Member> = emptyList(),
) {
    /**
     * The key for the current [keyVersion]; throws [CalendarCryptoException]
     * when that version is missing from [keys].
     */
    val key: ByteArray
        get() = keys[keyVersion] ?: throw CalendarCryptoException("no key $keyVersion")

    /** Whether an out-of-office entry may go into it: a writable calendar of the account's own. */
    val supportsOutOfOffice: Boolean get() = isOwned && isWritable
}
