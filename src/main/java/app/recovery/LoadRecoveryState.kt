package app.recovery

import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.galvoza.calendar.core.Aead
import me.galvoza.calendar.core.Recovery
import me.galvoza.calendar.core.RecoveryException

/**
 * Returns the opened keys only if every decrypt and check below succeeds; otherwise a
 * RecoveryException is thrown.
 */
internal suspend fun loadRecoveryState(
    words: List<String?>,
    start: Recovery.Start,
): Recovery.Opened {
    return withContext(Dispatchers.Default) {
        // The derived key then decrypts all the wraps. Bad words fail with the format
        // message, never the "wrong address" one.
        val entropy = try {
            Recovery.phraseEntropy(words)
        } catch (e: Recovery.PhraseProblem) {
            throw RecoveryException("These words aren't a recovery phrase. Check each word and " +
                "their order.")
        }
        // The salt and "recovery-key" label fix the key. Changing either gives a different key, so
        // the existing wraps would no longer open.
        val recoveryKey = Aead.deriveKey(entropy, "example-recovery".toByteArray(Charsets.UTF_8),
            "recovery-key")
        val dec = Base64.getDecoder()
        // These three wraps are required. A failed decrypt means the words parsed but do not open
        // this account's wraps.
        val dhPriv = try {
            Recovery.decryptFromBase64(dec, recoveryKey, start.dhPriv)
        } catch (e: Exception) {
            throw RecoveryException("This phrase isn't registered to this address.")
        }
        val mlkemPriv = try {
            Recovery.decryptFromBase64(dec, recoveryKey, start.mlkemPriv)
        } catch (e: Exception) {
            throw RecoveryException("This phrase isn't registered to this address.")
        }
        val sentKey = try {
            Recovery.decryptFromBase64(dec, recoveryKey, start.sentKey)
        } catch (e: Exception) {
            throw RecoveryException("This phrase isn't registered to this address.")
        }

        // Wraps that open but hold keys of unexpected lengths get the format message, not the
        // address message.
        if (dhPriv.size != 32 || mlkemPriv.size != 3168) {
            throw RecoveryException("These words aren't a recovery phrase. Check each word and " +
                "their order.")
        }

        // A backup without a signing key is accepted. A present one that can't be
        // opened or has the wrong sizes fails the reset.
        val signingPair = start.signing
        val signing = if (signingPair == null) {
            null
        } else {
            // Decrypt failures become null here so that they, the size checks and the public-half
            // check all end in the one message below.
            val ed = try {
                Recovery.decryptFromBase64(dec, recoveryKey, signingPair.edPriv)
            } catch (e: Throwable) {
                null
            }
            val mldsa = try {
                Recovery.decryptFromBase64(dec, recoveryKey, signingPair.mldsaPriv)
            } catch (e: Throwable) {
                null
            }
            // The registered public halves must decode to the expected sizes.
            val derivedOk = try {
                dec.decode(signingPair.edPub).size == 32 && dec.decode(signingPair.mldsaPub).size == 1952
            } catch (e: Throwable) {
                false
            }
            if (ed == null || mldsa == null || ed.size != 32 || mldsa.size != 4032 || !derivedOk) {
                throw RecoveryException("Your password was not changed. This recovery phrase " +
                    "does not open this account's signing key, so the account cannot be " +
                    "recovered with it.")
            }
            Pair(ed, mldsa)
        }
        Recovery.Opened(recoveryKey, dhPriv, mlkemPriv, sentKey, signing)
    }
}
