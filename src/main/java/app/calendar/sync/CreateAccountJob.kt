package app.calendar.sync

import java.security.MessageDigest
import me.galvoza.calendar.core.Account
import me.galvoza.calendar.core.PasswordKdf
import me.galvoza.calendar.core.Signup
import me.galvoza.calendar.core.randomBytes
import org.bouncycastle.crypto.CryptoServicesRegistrar
import org.bouncycastle.math.ec.rfc7748.X25519
import org.bouncycastle.pqc.crypto.mlkem.MLKEMParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPrivateKeyParameters
import org.bouncycastle.util.Arrays

/**
 * Builds the login hashes and both key sets for a new account from the address and password.
 */
class CreateAccountJob(
    private val address: String,
    private val password: String,
) {
    fun createAccount(): Signup.NewAccount {
        // The seed passed as mlkem is ML-KEM's d and z (32 bytes each), so it needs at least 64
        // bytes.
        val seeds = Signup.Seeds(
            randomBytes(32), randomBytes(64), randomBytes(32),
        )

        // Public half of the key-agreement pair derived from its seed.
        val recipientPublicKey = ByteArray(32)
        X25519.generatePublicKey(seeds.x25519, 0, recipientPublicKey, 0)

        // Sets up the shared per-thread random source if it is not there yet.
        val secureRng = CryptoServicesRegistrar.getSecureRandom()

        // ML-KEM-1024 from the seed d || z: t, rho, s, hpk and z.
        val kem = MLKEMPrivateKeyParameters(MLKEMParameters.ml_kem_1024, seeds.mlkem.copyOfRange(0, 64))
        val kemParts = arrayOf(kem.t, kem.rho, kem.s, kem.hpk, kem.nonce)
        val publicPart0 = Arrays.clone(kemParts[0])
        val publicPart1 = Arrays.clone(kemParts[1])
        val privatePart2 = Arrays.clone(kemParts[2])
        val privatePart3 = Arrays.clone(kemParts[3])
        val privatePart4 = Arrays.clone(kemParts[4])
        val privatePart0 = Arrays.clone(kemParts[0])
        val privatePart1 = Arrays.clone(kemParts[1])

        val encryptSession = Arrays.concatenate(publicPart0, publicPart1)
        // The parts go in the order 2, 0, 1, 3, 4, not index order.
        val sessionSecretUser = Arrays.concatenate(
            arrayOf(privatePart2, privatePart0, privatePart1, privatePart3, privatePart4)
        )
        // The finally block zeroes the secret even if building a key set throws.
        try {
            // The digest covers the recipient public key followed by encryptSession, so swapping
            // them gives a different digest.
            val sharedSession = Signup.toBase64(
                MessageDigest.getInstance("SHA-256")
                    .digest(recipientPublicKey + encryptSession)
            )
            // Both key sets share the same seeds and session and differ only in the KDF version.
            return Signup.NewAccount(
                address = address,
                loginHash = Account.derivePassword(
                    address, password,
                    PasswordKdf.V1
                ),
                loginHashV2 = Account.derivePassword(
                    address, password,
                    PasswordKdf.V2
                ),
                v1 = Signup.createKeySet(
                    address, password, sharedSession, recipientPublicKey, seeds,
                    encryptSession, sessionSecretUser, PasswordKdf.V1
                ),
                v2 = Signup.createKeySet(
                    address, password, sharedSession, recipientPublicKey, seeds,
                    encryptSession, sessionSecretUser, PasswordKdf.V2
                )
            )
        } finally {
            // The encoded private key must not stay in memory.
            sessionSecretUser.fill(0)
        }
    }
}
