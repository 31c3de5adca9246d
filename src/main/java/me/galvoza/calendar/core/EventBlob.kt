package me.galvoza.calendar.core

/**
 * Framing for a binding-authenticated event payload.
 *
 * ```
 * magic(2) | fmt(1) | key_version(2, big-endian) | sealed(…)
 * ```
 *
 * Version 2 additionally authenticates the containing [EventBinding] in the AAD.
 * Version 1 is sealed without AAD.
 *
 * [decrypt]'s resolveKey is given only the 2-byte key version, so this object
 * never holds key material itself — callers supply a closure that resolves a
 * version to a real key.
 */
object EventBlob {
    private val MAGIC = byteArrayOf('S'.code.toByte(), 'C'.code.toByte())
    private const val FORMAT_V1: Byte = 1
    private const val FORMAT_V2: Byte = 2
    private const val HEADER_LENGTH = 5 // magic (2) + fmt (1) + key_version (2)
    private const val AAD_DOMAIN = "sample-calendar/v2/event"
    private const val MAX_KEY_VERSION = 0xFFFF

    /**
     * Frames [value] encrypted under [key] at [keyVersion] as a version-1 blob,
     * producing the exact stored layout.
     *
     * @throws CalendarCryptoException if [keyVersion] is outside `0..65535`.
     */
    fun encrypt(key: ByteArray, value: ByteArray, keyVersion: Int): ByteArray {
        if (keyVersion !in 0..MAX_KEY_VERSION) {
            throw CalendarCryptoException("key version must be in 0..$MAX_KEY_VERSION")
        }
        val header = MAGIC + byteArrayOf(FORMAT_V1) + byteArrayOf((keyVersion shr 8).toByte(), keyVersion.toByte())
        val sealed = Aead.seal(key, value, null)
        return header + sealed
    }

    /**
     * Verifies the magic bytes and format version, then decrypts the sealed
     * payload. The embedded key version is read from the stored header and passed
     * to [resolveKey], which must return the matching key material.
     *
     * @throws CalendarCryptoException on a too-short/mismatched-magic/unsupported-
     *  format blob, an id too long to bind, or (propagated from [Aead.open]) if
     *  decryption/verification fails.
     */
    fun decrypt(
        blob: ByteArray,
        binding: EventBinding,
        resolveKey: (Int) -> ByteArray,
    ): ByteArray {
        // Shortest accepted blob: the header plus the smallest sealed payload.
        if (blob.size < 17) {
            throw CalendarCryptoException("event blob is truncated")
        }
        if (blob[0] != MAGIC[0] || blob[1] != MAGIC[1]) {
            throw CalendarCryptoException("invalid event blob magic")
        }

        val format = blob[2]
        if (format != FORMAT_V1 && format != FORMAT_V2) throw CalendarCryptoException("unsupported event blob format version $format")

        val keyVersion = ((blob[3].toInt() and 0xFF) shl 8) or
            (blob[4].toInt() and 0xFF)
        val header = blob.copyOfRange(0, HEADER_LENGTH)
        return Aead.open(
            "event blob decryption failed (tampered or wrong key)",
            blob.copyOfRange(HEADER_LENGTH, blob.size),
            resolveKey(keyVersion),
            header.takeIf { format == FORMAT_V2 }?.let { binding.from(it) },
        )
    }

    /** Version-2 AAD: domain, a zero byte, the header, then each id with a 2-byte big-endian length. */
    private fun EventBinding.from(header: ByteArray): ByteArray {
        val calendarIdBytes = calendarId.toByteArray(Charsets.UTF_8)
        val eventIdBytes = eventId.toByteArray(Charsets.UTF_8)
        if (calendarIdBytes.size > 0xFFFF || eventIdBytes.size > 0xFFFF) {
            throw CalendarCryptoException("an id is too long to bind")
        }
        return AAD_DOMAIN.toByteArray(Charsets.UTF_8) + byteArrayOf(0) + header +
            byteArrayOf((calendarIdBytes.size shr 8).toByte(), calendarIdBytes.size.toByte()) + calendarIdBytes +
            byteArrayOf((eventIdBytes.size shr 8).toByte(), eventIdBytes.size.toByte()) + eventIdBytes
    }
}
