package me.galvoza.calendar.core

import java.util.Base64

/**
 * Derives the index form of a UID: the keyed [Aead] output over its UTF-8 bytes,
 * encoded as unpadded URL-safe Base64.
 */
object UidIndex {
    /**
     * The same key and UID always give the same index string.
     */
    fun sealUid(key: ByteArray, realUid: String): String =
        Base64.getUrlEncoder().withoutPadding()
            .encodeToString(Aead.hmacSha256(key, realUid.toByteArray()))
}
