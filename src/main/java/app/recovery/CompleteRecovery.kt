/*
 * Builds the request body for finishing an account recovery on Dispatchers.Default, then posts it
 * to auth/recovery/complete. It derives vault keys from the address and new password under both
 * PasswordKdf versions. It rewraps the opened DH, ML-KEM and sent keys under each vault key and
 * under the recovery key. The key id and public keys come from start, the private keys from
 * opened. It adds an HMAC proof when a challenge is present, and signing-key wraps when both
 * signing halves exist.
 */
package app.recovery

import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.calendar.sync.CalendarViewModel
import me.galvoza.calendar.core.Account
import me.galvoza.calendar.core.Aead
import me.galvoza.calendar.core.PasswordKdf
import me.galvoza.calendar.core.Recovery
import org.bouncycastle.math.ec.rfc7748.X25519

/**
 * Sends the new password with the keys rewrapped under it; a failed call throws.
 */
internal suspend fun completeRecovery(
    host: CalendarViewModel,
    address: String,
    password: String,
    start: Recovery.Start,
    opened: Recovery.Opened,
) {
    // All key derivation and encryption runs here. The finished map is the block's result, so the
    // network call starts only after every wrap is built.
    val request = withContext(Dispatchers.Default) {
        val vaultKey = Account.vaultKey(address, password, PasswordKdf.V1)
        val vaultKeyV2 = Account.vaultKey(address, password, PasswordKdf.V2)
        // Key id and public keys repeat unchanged under the plain and _v2 names; only the wrapping
        // key differs between the two sets of private-key fields. The recovery-key wraps keep the
        // same phrase able to open the keys after the reset.
        val map = mutableMapOf<String, Any?>("email" to address,
            "recovery_token" to start.token,
            "new_password" to Account.passwordHash(address, password, PasswordKdf.V1),
            "key_id" to start.keyId,
            "dh_pub" to start.dhPub,
            "mlkem_pub" to start.mlkemPub,
            "dh_priv" to Recovery.encryptToBase64(opened.dhPriv, vaultKey),
            "mlkem_priv" to Recovery.encryptToBase64(opened.mlkemPriv, vaultKey),
            "sent_key" to Recovery.encryptToBase64(opened.sentKey, vaultKey),
            "password_v2" to Account.passwordHash(address, password, PasswordKdf.V2),
            "key_id_v2" to start.keyId,
            "dh_pub_v2" to start.dhPub,
            "mlkem_pub_v2" to start.mlkemPub,
            "dh_priv_v2" to Recovery.encryptToBase64(opened.dhPriv, vaultKeyV2),
            "mlkem_priv_v2" to Recovery.encryptToBase64(opened.mlkemPriv, vaultKeyV2),
            "sent_key_v2" to Recovery.encryptToBase64(opened.sentKey, vaultKeyV2),
            "recovery_dh_priv" to Recovery.encryptToBase64(opened.dhPriv, opened.recoveryKey),
            "recovery_mlkem_priv" to Recovery.encryptToBase64(opened.mlkemPriv, opened.recoveryKey),
            "recovery_sent_key" to Recovery.encryptToBase64(opened.sentKey, opened.recoveryKey))
        // Proof of the recovered DH key: an HMAC of the token under a key derived
        // from the DH agreement with the challenge.
        val currentChallenge = start.challenge
        // With no challenge, the request carries no recovery_proof field.
        if (currentChallenge != null) {
            val encoder = Base64.getEncoder()
            val dhPriv = opened.dhPriv
            val dec = Base64.getDecoder()
            val text = currentChallenge
            // A challenge that isn't valid Base64 throws here and aborts the whole call before
            // anything is sent.
            val challengeKey = dec.decode(text)
            val token = start.token
            val dh = ByteArray(32)
            // This writes the 32-byte shared secret into dh. Both dhPriv and challengeKey are read
            // from offset 0, so each needs at least 32 bytes.
            X25519.scalarMult(dhPriv, 0, challengeKey, 0, dh, 0)
            // Same salt as the recovery-key derivation but the info label "recovery-proof", so
            // this key differs from the recovery key.
            val hmacKey = Aead.deriveKey(dh, "example-recovery".toByteArray(Charsets.UTF_8),
                "recovery-proof")
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(hmacKey, "HmacSHA256"))
            val bytes = token.toByteArray(Charsets.UTF_8)
            // HMAC-SHA256 yields 32 bytes, which encode to a 44-character Base64 string.
            map["recovery_proof"] = encoder.encodeToString(mac.doFinal(bytes))
        }
        val signing = start.signing
        val signingPriv = opened.signing
        // If only one of the public or private signing parts exists, no signing fields are sent at
        // all.
        if (signing != null && signingPriv != null) {
            val first = signingPriv.first
            val second = signingPriv.second
            // The nested signing_key object holds only the V1 wraps. The V2 wraps of the same two
            // private keys are flat top-level fields.
            val value = mapOf(
                "key_id" to signing.keyId,
                "ed_pub" to signing.edPub,
                "ed_priv_wrapped" to Recovery.encryptToBase64(first, vaultKey),
                "mldsa_pub" to signing.mldsaPub,
                "mldsa_priv_wrapped" to Recovery.encryptToBase64(second, vaultKey),
            )
            map.put("signing_key", value)
            map.put("ed_priv_v2", Recovery.encryptToBase64(first, vaultKeyV2))
            map.put("mldsa_priv_v2", Recovery.encryptToBase64(second, vaultKeyV2))
        }
        map
    }
    host.api.call("POST", "auth/recovery/complete", request)
}
