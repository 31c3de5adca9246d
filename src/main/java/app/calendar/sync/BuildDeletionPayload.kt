/*
 * Builds a string form body from the account's email, password and keys. It holds password hashes
 * for two KDF generations and, for each generation, the key id, both public keys, and the private
 * keys and sent key sealed under that generation's vault key. An optional TOTP code is added last,
 * and each call returns a new mutable map.
 */
package app.calendar.sync

import java.util.Base64
import kotlinx.coroutines.CoroutineScope
import me.galvoza.calendar.core.Account
import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.Aead
import me.galvoza.calendar.core.PasswordKdf
import org.bouncycastle.math.ec.rfc7748.X25519

private class BuildDeletionPayload(
    private val email: String,
    private val password: String,
    private val keys: AccountKeys,
    private val totpCode: String?
) : suspend (CoroutineScope) -> Map<String, String> {
    override suspend fun invoke(scope: CoroutineScope): MutableMap<String, String> {
        val encoder = Base64.getEncoder()
        val dhPubKey = ByteArray(32)
        // The X25519 public key is recomputed from the stored private key into a 32-byte buffer,
        // and both generations share it.
        X25519.generatePublicKey(keys.x25519Private, 0, dhPubKey, 0)
        val dhPub =
            encoder.encodeToString(dhPubKey)
        // The mlkem public key sent is bytes 1536 to 3103 of mlkemPrivate, 1568 bytes; a shorter
        // array makes copyOfRange throw.
        val mlkemPub =
            encoder.encodeToString(keys.mlkemPrivate.copyOfRange(1536, 3104))
        // The suffix keeps each generation's fields apart, so V1 writes key_id and V2 writes
        // key_id_v2.
        val generations = listOf(
            Pair(PasswordKdf.V1, ""),
            Pair(PasswordKdf.V2, "_v2"),
        )

        val hash1 = Account.derivePassword(email, password, generations[0].first)
        val hash2 = Account.derivePassword(email, password, generations[1].first)

        val body = mutableMapOf(
            // The current password is sent as both the old and the new one, for each KDF generation.
            "old_password" to hash1,
            "old_password_v2" to hash2,
            "new_password" to hash1,
            "password_v2" to hash2,
        )
        // Only the sealed values differ between passes, because the vault key is derived per
        // generation.
        for ((generation, suffix) in generations) {
            val vaultKey = Account.deriveVaultKey(email, password, generation)
            body["key_id$suffix"] = keys.keyId
            body["dh_pub$suffix"] = dhPub
            body["mlkem_pub$suffix"] = mlkemPub
            body["dh_priv$suffix"] =
                encoder.encodeToString(Aead.sealWithoutAad(keys.x25519Private, vaultKey))
            body["mlkem_priv$suffix"] =
                encoder.encodeToString(Aead.seal(keys.mlkemPrivate, vaultKey, null))
            body["sent_key$suffix"] = encoder.encodeToString(Aead.seal(keys.sentKey, vaultKey, null))
        }

        // A null or empty code leaves totp_code out.
        totpCode?.takeIf(String::isNotEmpty)?.let { body["totp_code"] = it }
        return body
    }
}
