package me.galvoza.calendar.core

import org.bouncycastle.crypto.generators.Argon2BytesGenerator
import org.bouncycastle.crypto.params.Argon2Parameters
import org.bouncycastle.math.ec.rfc7748.X25519
import java.security.MessageDigest
import java.util.Base64

/**
 * Password handling and key-bundle unwrapping for the calendar.
 */
object Account {

    /**
     * Hex of the key derived from the password, salted with the digest of the
     * address.
     */
    fun derivePassword(address: String, password: String, kdf: PasswordKdf): String =
        deriveKey(
            password = password,
            salt = digestBase64(address, kdf),
            kdf = kdf,
            length = if (kdf == PasswordKdf.V2) 32 else 24,
        ).joinToString(separator = "") { "%02x".format(it) }

    /**
     * The vault key: the password stretched with the digest of "vault" and the
     * address.
     */
    fun deriveVaultKey(address: String, password: String, kdf: PasswordKdf): ByteArray =
        deriveKey(
            password = password,
            salt = digestBase64("vault" + address, kdf),
            kdf = kdf,
            length = 32,
        )

    // Callers also use these names.
    fun vaultKey(address: String, password: String, kdf: PasswordKdf): ByteArray = deriveVaultKey(address, password, kdf)
    fun passwordHash(address: String, password: String, kdf: PasswordKdf): String = derivePassword(address, password, kdf)

    /**
     * Unwraps the three private keys and checks the X25519 one against the
     * published public key.
     */
    fun unlockKeys(
        account: Map<String, Any?>,
        keyId: String,
        vaultKey: ByteArray,
    ): AccountKeys {
        // A key id that is not valid base64 leaves wrapKey null, so only the plain wrap layout is
        // tried for every key.
        val wrapKey = runCatching { Base64.getDecoder().decode(keyId) }.getOrNull()

        val x25519 = unwrapKey(requireField("dh_private_key_encrypted", account),
            "x25519", vaultKey, wrapKey)
        val mlKem = unwrapKey(requireField("mlkem_private_key_encrypted", account),
            "mlkem1024", vaultKey, wrapKey)
        val sentKey = unwrapKey(requireField("sent_key", account), "self", vaultKey, wrapKey)

        // Expected sizes: 32 bytes for the X25519 and sent keys, 3168 for the ML-KEM-1024 private
        // key.
        if (x25519.size != 32 || mlKem.size != 3168 || sentKey.size != 32) {
            throw AccountKeyException("key lengths")
        }

        val derived = ByteArray(32)
        // publicFromPrivate writes the public key into derived.
        X25519.generatePublicKey(x25519, 0, derived, 0)
        val published = Base64.getDecoder()
            .decode(requireField("dh_public_key", account))
        // A mismatch means the unwrapped key is not the pair of the account's published public
        // key.
        if (!derived.contentEquals(published)) {
            throw AccountKeyException("x25519 pair")
        }
        // The sent key must differ from the X25519 private key.
        if (sentKey.contentEquals(x25519)) {
            throw AccountKeyException("self key repeats the x25519 key")
        }

        return AccountKeys(keyId, sentKey, x25519, mlKem)
    }

    fun requireField(key: String, account: Map<String, Any?>): String =
        account[key] as? String ?: throw AccountKeyException("no $key")

    fun digestBase64(input: String, kdf: PasswordKdf): String {
        // The salt is this digest as base64 text: 44 characters for SHA-256, 28 for SHA-1.
        val digest = MessageDigest.getInstance(
            if (kdf == PasswordKdf.V2) "SHA-256" else "SHA-1")
        return Base64.getEncoder().encodeToString(digest.digest(input.toByteArray(Charsets.UTF_8)))
    }

    fun deriveKey(password: String, salt: String, kdf: PasswordKdf, length: Int): ByteArray {
        val type = if (kdf == PasswordKdf.V2) 2 else 0
        // The salt is the digest's base64 text itself, not the bytes it encodes.
        val saltBytes = salt.toByteArray(Charsets.UTF_8)
        // type, salt, iterations, memory
        val params = Argon2Parameters.Builder(type).withSalt(saltBytes).withIterations(3).withMemoryAsKB(65536).build()
        // derivePassword asks for 32 bytes under V2 (64 hex characters), otherwise 24 (48 hex
        // characters).
        val out = ByteArray(length)
        val generator = Argon2BytesGenerator()
        generator.init(params)
        generator.generateBytes(password.toByteArray(Charsets.UTF_8), out)
        return out
    }

    /** Accepts either wrap layout: the vault's own ([Aead]) or the v3 wrap. */
    fun unwrapKey(encoded: String, label: String, vaultKey: ByteArray, wrapKeyB64: ByteArray?): ByteArray {
        // Malformed base64 is reported as AccountKeyException, not as the decoder's
        // IllegalArgumentException.
        val blob = runCatching { Base64.getDecoder().decode(encoded) }
            .getOrElse { throw AccountKeyException("bad base64") }

        // The v3 wrap binds the label and the key id. If it does not open, the
        // plain layout below is tried instead.
        if (blob.isNotEmpty() && blob[0] == 3.toByte() && wrapKeyB64 != null) {
            // The aad is a 4-byte big-endian length and the stem, then a length and the label,
            // then the raw key id bytes. The stem is 21 bytes (00 00 00 15), and "x25519" is 6
            // bytes (00 00 00 06).
            val stem = "example/vault/v3/wrap".toByteArray(Charsets.UTF_8)
            val stemLength = stem.size
            val prefixedStem = byteArrayOf(
                (stemLength ushr 24).toByte(),
                (stemLength ushr 16).toByte(),
                (stemLength ushr 8).toByte(),
                stemLength.toByte(),
            ) + stem
            val labelBytes = label.toByteArray(Charsets.UTF_8)
            val labelLength = labelBytes.size
            val aad = prefixedStem + (byteArrayOf(
                (labelLength ushr 24).toByte(),
                (labelLength ushr 16).toByte(),
                (labelLength ushr 8).toByte(),
                labelLength.toByte(),
            ) + labelBytes) + wrapKeyB64
            // The leading version byte is dropped before opening. The return leaves unwrapKey, and
            // a failure is swallowed so the plain layout runs next.
            runCatching { return Aead.open("vault", blob.copyOfRange(1, blob.size), vaultKey, aad) }
        }
        // Any failure here is reported as "wrong password", including a truncated blob.
        return runCatching { Aead.open("vault", blob, vaultKey, null) }
            .getOrElse { throw AccountKeyException("wrong password") }
    }
}
