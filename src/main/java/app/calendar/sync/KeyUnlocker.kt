/*
 * Unlocks a signed-in user's account keys from the password by trying each stored key set with its
 * matching KDF, and reports why none worked.
 */
package app.calendar.sync

import me.galvoza.calendar.core.Account
import me.galvoza.calendar.core.AccountKeyException
import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.PasswordKdf
import me.galvoza.calendar.data.SignIn

internal fun KeyUnlocker(signIn: SignIn, address: String, password: String): AccountKeys {
    // The cast throws if the sign-in is in any state other than SignedIn.
    val user = (signIn as SignIn.SignedIn).user
    // Set when a key set that is present fails to unlock, so the final error can tell a wrong
    // password from having no key set.
    var wrongPassword = false
    // main_key_v2 is tried before main_key.
    for ((keyField, kdf) in listOf("main_key_v2" to PasswordKdf.V2, "main_key" to PasswordKdf.V1)) {
        val material = user[keyField] as? Map<String, Any?> ?: continue
        val keyId = material["key_id"] as? String
        // Entries with a missing or empty key_id are skipped and are not counted as failures.
        if (keyId.isNullOrEmpty()) continue
        try {
            return Account.unlockKeys(material, keyId, Account.deriveVaultKey(address, password, kdf))
        } catch (e: Throwable) {
            wrongPassword = true
        }
    }
    throw AccountKeyException(if (wrongPassword) "wrong password" else "no key set")
}
