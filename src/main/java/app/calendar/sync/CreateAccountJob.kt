package app.calendar.sync

import java.security.MessageDigest
import java.security.SecureRandom
import me.galvoza.calendar.core.Account
import me.galvoza.calendar.core.PasswordKdf
import me.galvoza.calendar.core.Signup
import me.galvoza.calendar.core.randomBytes

/**
 * Builds the login hashes and both key sets for a new account from the address and password.
 */
class CreateAccountJob(
    private val address: String,
    private val password: String,
) {
    fun createAccount(): Signup.NewAccount {
        // The seed passed as mlkem is split into two 32-byte halves below, so it needs at least 64
        // bytes.
        val seeds = Signup.Seeds(
            randomBytes(32), randomBytes(64), randomBytes(32),
        )

        // Public half of the key-agreement pair derived from its seed.
        val recipientPublicKey = ByteArray(32)
        V4.a_2.u(seeds.dh, recipientPublicKey)

        // Sets up the shared per-thread random source if it is not there yet.
        val registry = R4.d_2.b
        // Stops once this call's compareAndSet wins or another thread's value is visible, so the
        // registry is non-null after the loop.
        while (!registry.compareAndSet(null, R4.d_2.a) && registry.get() == null) {
        }
        val randoms = (registry.get() as R4.c_2).a
        // Each thread gets its own SecureRandom the first time it reaches this point.
        if (randoms.get() == null) {
            randoms.set(SecureRandom())
        }
        val secureRng = randoms.get()

        val kemParts = Y4.a_2(4).a(
            seeds.mlkem.copyOfRange(0, 32),
            seeds.mlkem.copyOfRange(32, 64),
        )
        val publicPart0 = w4.w0_2.p(kemParts[0])
        val publicPart1 = w4.w0_2.p(kemParts[1])
        val privatePart2 = w4.w0_2.p(kemParts[2])
        val privatePart3 = w4.w0_2.p(kemParts[3])
        val privatePart4 = w4.w0_2.p(kemParts[4])
        val privatePart0 = w4.w0_2.p(kemParts[0])
        val privatePart1 = w4.w0_2.p(kemParts[1])

        val encryptSession = w4.w0_2.r(publicPart0, publicPart1)
        // The parts go in the order 2, 0, 1, 3, 4, not index order.
        val sessionSecretUser = w4.w0_2.s(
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
