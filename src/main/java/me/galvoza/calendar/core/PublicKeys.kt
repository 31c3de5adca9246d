package me.galvoza.calendar.core

import java.security.MessageDigest

class PublicKeys(val email: String, val mlkem: ByteArray, val x25519: ByteArray) {
    /**
     * Any other length is rejected before the keys can be fingerprinted or used.
     */
    init {
        // ML-KEM-1024 public key and X25519 public key sizes.
        if (mlkem.size != 1568 || x25519.size != 32) throw CalendarCryptoException("public key lengths")
    }
    // SHA-256 over the X25519 key followed by the ML-KEM key.
    val fingerprint: String get() = encodeBase64(MessageDigest.getInstance("SHA-256").digest(x25519 + mlkem))

    companion object
}
