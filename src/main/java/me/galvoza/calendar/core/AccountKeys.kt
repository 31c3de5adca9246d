package me.galvoza.calendar.core

/**
 * Keys unwrapped out of the vault.
 */
class AccountKeys(
    val keyId: String,
    val sentKey: ByteArray,
    val x25519Private: ByteArray,
    val mlkemPrivate: ByteArray,
) {
    /**
     * The body of a password change: the login hashes for [current] and [newPassword] under both
     * KDF versions, and this key set sealed again under each version's vault key for
     * [newPassword]. The keys themselves stay the same.
     */
    fun rewrap(address: String, current: String, newPassword: String): Map<String, Any?> {
        val dhPublic = Hybrid.derivePublicKey(x25519Private)
        // An ML-KEM-1024 private key holds its public key at bytes 1536 to 3104.
        val mlkemPublic = mlkemPrivate.copyOfRange(1536, 3104)
        val seeds = Signup.Seeds(x25519Private, mlkemPrivate, sentKey)
        val body = linkedMapOf<String, Any?>(
            "old_password" to Account.derivePassword(address, current, PasswordKdf.V1),
            "old_password_v2" to Account.derivePassword(address, current, PasswordKdf.V2),
            "new_password" to Account.derivePassword(address, newPassword, PasswordKdf.V1),
            "password_v2" to Account.derivePassword(address, newPassword, PasswordKdf.V2),
        )
        for ((kdf, suffix) in listOf(PasswordKdf.V1 to "", PasswordKdf.V2 to "_v2")) {
            val set = Signup.createKeySet(address, newPassword, keyId, dhPublic, seeds, mlkemPublic, mlkemPrivate, kdf)
            body["key_id$suffix"] = set.keyId
            body["dh_pub$suffix"] = set.dhPub
            body["dh_priv$suffix"] = set.dhPriv
            body["mlkem_pub$suffix"] = set.mlkemPub
            body["mlkem_priv$suffix"] = set.mlkemPriv
            body["sent_key$suffix"] = set.sentKey
        }
        return body
    }
}
