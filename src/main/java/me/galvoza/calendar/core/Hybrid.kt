/*
 * Builds hybrid key material for a recipient: encapsulate returns the ML-KEM ciphertext to send
 * together with the combined secret, and derivePublicKey gives the X25519 public key matching a
 * private key.
 */
package me.galvoza.calendar.core

import org.bouncycastle.crypto.params.X25519PrivateKeyParameters
import org.bouncycastle.crypto.params.X25519PublicKeyParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMGenerator
import org.bouncycastle.pqc.crypto.mlkem.MLKEMParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPublicKeyParameters
import java.security.SecureRandom

object Hybrid {

    // ML-KEM-1024 encapsulation plus an X25519 agreement; the shared secret is both secrets concatenated.
    @Throws(CalendarCryptoException::class)
    fun encapsulate(to: PublicKeys, own: AccountKeys): Pair<ByteArray, ByteArray> {
        val rng = SecureRandom()
        val kem = MLKEMGenerator(rng)
            .generateEncapsulated(MLKEMPublicKeyParameters(MLKEMParameters.ml_kem_1024, to.mlkem))
        val shared = ByteArray(32)
        val agreed = runCatching {
            X25519PrivateKeyParameters(own.x25519Private)
                .generateSecret(X25519PublicKeyParameters(to.x25519), shared, 0)
        }
        // An all-zero X25519 result, as from a low-order public key, or any failure in the
        // agreement is rejected, so the KEM secret is never returned alone.
        if (agreed.isSuccess && shared.any { it != 0.toByte() }) {
            return kem.encapsulation to (kem.secret + shared)
        }
        throw CalendarCryptoException("X25519 output")
    }

    fun derivePublicKey(x25519Private: ByteArray): ByteArray =
        X25519PrivateKeyParameters(x25519Private).generatePublicKey().encoded
}
