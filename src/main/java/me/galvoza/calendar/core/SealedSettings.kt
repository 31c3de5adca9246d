package me.galvoza.calendar.core

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64

/**
 * The account's settings, sealed to a profile key and stored as a base64 blob
 * that starts with a format byte.
 */
object SealedSettings {
    /**
     * Leading byte of the decoded blob; a blob that starts with any other byte is refused as
     * another version.
     */
    private const val FORMAT: Byte = 1
    /**
     * The same string feeds the key derivation and is passed to Aead.open, so the settings open
     * only under this domain.
     */
    private const val DOMAIN = "acme-calendar/sealed-settings/v1"

    private const val PAD_TO = 1024

    /** Decrypt the settings blob the server holds for a profile; an empty blob
     *  means none have been written. Throws if it is another version's blob,
     *  does not open, or is not a JSON object. */
    @JvmStatic
    fun open(sentKey: ByteArray, blob: String?): JsonObject {
        if (blob.isNullOrEmpty()) return JsonObject()
        // Bad base64 becomes null here, so it is reported as another version rather than as a
        // decode error.
        val bytes = runCatching { Base64.getDecoder().decode(blob) }.getOrNull()
        if (bytes == null || bytes.isEmpty() || bytes[0] != FORMAT) {
            throw CalendarCryptoException("settings of another version")
        }
        val material =
            Aead.hkdf(sentKey, ByteArray(0), DOMAIN)
        // The format byte is stripped first; only the bytes after it are opened.
        val json = Aead.open(
            "settings did not open",
            bytes.copyOfRange(1, bytes.size),
            material,
            DOMAIN.toByteArray(Charsets.UTF_8),
        )
        val parsed = JsonParser.parseString(String(json, Charsets.UTF_8))
        // Valid JSON that is an array or a primitive still throws.
        return parsed as? JsonObject
            ?: throw CalendarCryptoException("settings are not an object")
    }
}
