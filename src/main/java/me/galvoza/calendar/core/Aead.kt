/*
 * Seals and opens byte blobs with AES-GCM and derives 32-byte keys with an HKDF built on
 * HMAC-SHA-256. seal draws a 12-byte nonce from randomBytes on each call and puts it before the
 * ciphertext, so open reads it back from the same blob. Both sides must pass the same aad, or null
 * on both, for the tag to verify. hkdf builds on hmacSha256 and does not touch the cipher.
 */
package me.galvoza.calendar.core

import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-GCM sealing and an HMAC-SHA-256 HKDF for the vault.
 */
object Aead {

    const val NONCE_LENGTH = 12
    /**
     * Matches the 128-bit tag given to GCMParameterSpec in seal and open; doFinal appends it after
     * the ciphertext.
     */
    const val TAG_LENGTH = 16

    const val KEY_LENGTH = 32

    fun sealWithoutAad(value: ByteArray, key: ByteArray): ByteArray = seal(value, key, null)

    /**
     * nonce ‖ ciphertext ‖ tag.
     */
    fun seal(plaintext: ByteArray, key: ByteArray, aad: ByteArray?): ByteArray {
        val nonce = randomBytes(NONCE_LENGTH)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
        aad?.let { cipher.updateAAD(it) }
        return nonce + cipher.doFinal(plaintext)
    }

    /**
     * `what` becomes the message when the tag does not verify.
     */
    fun open(what: String, sealed: ByteArray, key: ByteArray, aad: ByteArray?): ByteArray {
        // A blob shorter than nonce plus tag, 28 bytes, cannot hold even an empty plaintext.
        if (sealed.size < NONCE_LENGTH + TAG_LENGTH) {
            throw CalendarCryptoException("sealed data is truncated")
        }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(key, "AES"),
            GCMParameterSpec(128, sealed, 0, NONCE_LENGTH),
        )
        aad?.let { cipher.updateAAD(it) }
        // Only a failed tag check is replaced with the message in what; other cipher errors pass
        // through unchanged.
        return try {
            cipher.doFinal(sealed, NONCE_LENGTH, sealed.size - NONCE_LENGTH)
        } catch (e: AEADBadTagException) {
            throw CalendarCryptoException(what)
        }
    }

    /**
     * HKDF extract-and-expand over HMAC-SHA-256, giving a 32-byte key.
     */
    fun hkdf(ikm: ByteArray, salt: ByteArray, info: String): ByteArray {
        val prk = hmacSha256(salt, ikm)
        val out = ByteArray(KEY_LENGTH)
        var previous = ByteArray(0)
        var written = 0
        var counter = 1
        // SHA-256 output is 32 bytes, equal to KEY_LENGTH, so this loop runs once and out is
        // HMAC(prk, info ‖ 0x01).
        while (written < KEY_LENGTH) {
            previous = hmacSha256(
                prk,
                previous + info.toByteArray(Charsets.UTF_8) + byteArrayOf(counter.toByte()),
            )
            val take = minOf(previous.size, KEY_LENGTH - written)
            previous.copyInto(out, written, 0, take)
            written += take
            counter++
        }
        return out
    }

    /** [hkdf] under the name the recovery and calendar-loading code use. */
    fun deriveKey(ikm: ByteArray, salt: ByteArray, info: String): ByteArray = hkdf(ikm, salt, info)

    fun hmacSha256(key: ByteArray, data: ByteArray): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        // SecretKeySpec rejects an empty key, so an empty salt from hkdf becomes 32 zero bytes.
        mac.init(SecretKeySpec(if (key.isEmpty()) ByteArray(KEY_LENGTH) else key, "HmacSHA256"))
        return mac.doFinal(data)
    }
}
