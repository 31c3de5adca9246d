package me.galvoza.calendar.core

import org.bouncycastle.crypto.params.X25519PrivateKeyParameters
import org.bouncycastle.crypto.params.X25519PublicKeyParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMExtractor
import org.bouncycastle.pqc.crypto.mlkem.MLKEMParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPrivateKeyParameters

/**
 * Per-calendar key wrapping. A calendar key is either self-wrapped under the account's
 * sent key ({@code self-hkdf-aesgcm}) or member-wrapped under a recipient's hybrid
 * ML-KEM-1024 + X25519 public keys ({@code mlkem1024-x25519-hkdf-aesgcm}).
 */
object CalendarKeys {

    /** Self-wrap algorithm tag. */
    const val SELF_WRAP_ALG: String = "self-hkdf-aesgcm"

    /** Member-wrap algorithm tag. */
    const val MEMBER_WRAP_ALG: String = "mlkem1024-x25519-hkdf-aesgcm"

    private const val SALT_LENGTH: Int = 32

    // ---- self-wrap -------------------------------------------------------------------

    /**
     * Self-wrap a calendar key for one's own account. The wrap key is {@code HKDF(sentKey,
     * salt, "calendar-key")}.
     */
    fun wrapForSelf(kcal: ByteArray, sentKey: ByteArray): CalendarKeyEnvelope {
        // A fresh salt per wrap gives a different wrap key each time, even for the same kcal and
        // sent key; it is stored so unwrap can re-derive the key.
        val salt = randomBytes(SALT_LENGTH)
        val wrapKey = Aead.hkdf(sentKey, salt, SELF_WRAP_INFO)
        // No associated data is bound here; unwrapKey also passes null, and the two must match.
        val wrapped = Aead.seal(kcal, wrapKey, null)
        return CalendarKeyEnvelope(
            v = 1,
            alg = SELF_WRAP_ALG,
            salt = encodeBase64(salt),
            wrappedKey = encodeBase64(wrapped),
        )
    }

    // ---- member-wrap -----------------------------------------------------------------

    /**
     * Member-wrap a calendar key for another account under the recipient's published
     * {@link PublicKeys}. Used to add a member.
     *
     * @param kcal the calendar key being shared.
     * @param to the recipient's published public keys.
     * @param own the sender's key bundle (its X25519 public key is put into the envelope).
     */
    fun wrapForMember(
        kcal: ByteArray,
        to: PublicKeys,
        own: AccountKeys,
    ): CalendarKeyEnvelope {
        // The hpkeKey must equal the ML-KEM secret followed by the X25519 secret, which is what
        // unwrapKey feeds to HKDF.
        val (ciphertext, hpkeKey) = Hybrid.encapsulate(to, own)
        val salt = randomBytes(SALT_LENGTH)
        // This uses the same info string as self-wrap, and unwrapKey's member branch re-derives
        // with it, so both sides must change together.
        val wrapKey = Aead.hkdf(hpkeKey, salt, SELF_WRAP_INFO)
        val wrapped = Aead.seal(kcal, wrapKey, null)
        return CalendarKeyEnvelope(
            v = 1,
            alg = MEMBER_WRAP_ALG,
            salt = encodeBase64(salt),
            wrappedKey = encodeBase64(wrapped),
            mlkemCiphertext = encodeBase64(ciphertext),
            senderDhPublic = encodeBase64(Hybrid.derivePublicKey(own.x25519Private)),
        )
    }

    /**
     * Recover a calendar key from an envelope addressed to us. A member-wrap envelope is
     * opened with both KEM halves of our {@link AccountKeys}; any other envelope is treated
     * as a self-wrap and opened with our sent key.
     *
     * @throws CalendarCryptoException if the envelope is malformed, or on a bad unwrap.
     */
    fun unwrapKey(envelope: CalendarKeyEnvelope, keys: AccountKeys): ByteArray =
        when (envelope.alg) {
            MEMBER_WRAP_ALG -> {
                val mlkemCiphertext = decodeBase64(
                    envelope.mlkemCiphertext
                        ?: throw CalendarCryptoException("member envelope fields"),
                )
                val senderDhPublic = decodeBase64(
                    envelope.senderDhPublic
                        ?: throw CalendarCryptoException("member envelope fields"),
                )
                // These are the ML-KEM-1024 ciphertext and private-key sizes and the X25519 key
                // size; anything else is rejected before key agreement.
                if (mlkemCiphertext.size != 1568 ||
                    keys.mlkemPrivate.size != 3168 ||
                    senderDhPublic.size != 32 ||
                    keys.x25519Private.size != 32
                ) {
                    throw CalendarCryptoException("member envelope lengths")
                }
                val mlkemShared = MLKEMExtractor(
                    MLKEMPrivateKeyParameters(MLKEMParameters.ml_kem_1024, keys.mlkemPrivate),
                ).extractSecret(mlkemCiphertext)
                val dhShared = ByteArray(32)
                // Exceptions from key parsing or agreement are caught here and reported as one
                // error.
                val dhResult = runCatching {
                    X25519PrivateKeyParameters(keys.x25519Private)
                        .generateSecret(X25519PublicKeyParameters(senderDhPublic), dhShared, 0)
                }
                // A failed agreement or an all-zero shared secret is rejected.
                if (dhResult.isFailure || dhShared.all { it == 0.toByte() }) {
                    throw CalendarCryptoException("X25519 output")
                }
                // Concatenation order is ML-KEM secret, then X25519 secret; swapping it gives a
                // different wrap key.
                val wrapKey = Aead.hkdf(mlkemShared + dhShared, decodeBase64(envelope.salt), SELF_WRAP_INFO)
                Aead.open(
                    "calendar key member-unwrap failed (wrong recipient key or corrupt envelope)",
                    decodeBase64(envelope.wrappedKey),
                    wrapKey,
                    null,
                )
            }
            else -> {
                val sentKey = keys.sentKey
                // Only the self-wrap tag reaches this branch; unknown tags fail here.
                if (envelope.alg != SELF_WRAP_ALG) {
                    throw CalendarCryptoException("cannot self-unwrap envelope with alg \"${envelope.alg}\"")
                }
                val wrapKey = Aead.hkdf(
                    sentKey,
                    decodeBase64(envelope.salt),
                    SELF_WRAP_INFO,
                )
                Aead.open(
                    "calendar key unwrap failed (wrong sent key or corrupt envelope)",
                    decodeBase64(envelope.wrappedKey),
                    wrapKey,
                    null,
                )
            }
        }

    // ---- internals -------------------------------------------------------------------

    private const val SELF_WRAP_INFO: String = "calendar-key"
}
