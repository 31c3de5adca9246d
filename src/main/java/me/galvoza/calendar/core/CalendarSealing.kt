/*
 * Base64 helpers and secure random bytes for the calendar crypto code; decoding turns malformed
 * input into CalendarCryptoException instead of IllegalArgumentException.
 */
package me.galvoza.calendar.core

import java.security.SecureRandom
import java.util.Base64

internal fun encodeBase64(bytes: ByteArray): String =
    Base64.getEncoder().encodeToString(bytes)

/** The same, in the extension form most callers use. */
@JvmName("encodeBase64Of")
internal fun ByteArray.encodeBase64(): String = encodeBase64(this)

/**
 * A single SecureRandom instance serves every randomBytes call.
 */
private val random = SecureRandom()

internal fun randomBytes(count: Int): ByteArray {
    val out = ByteArray(count)
    random.nextBytes(out)
    return out
}

@Throws(CalendarCryptoException::class)
internal fun decodeBase64(text: String): ByteArray =
    try {
        Base64.getDecoder().decode(text)
    } catch (e: IllegalArgumentException) {
        throw CalendarCryptoException("bad base64")
    }
