package app.calendar.sync

import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.galvoza.calendar.core.SignupProof

/**
 * The device-attestation step the sign-up hands its challenge to: builds the
 * chain on the I/O dispatcher and returns it as a platform/chain map, or null
 * when no chain was built.
 */
object SignupAttestation : SignupProof.Attest {
    override suspend fun attest(challenge: ByteArray): Serializable? {
        // The chain is built on the IO dispatcher, off the caller's dispatcher.
        val chain = withContext(Dispatchers.IO) { LoadAttestationChain(challenge)() }
        // A null chain returns null, not a map holding a null chain.
        return chain?.let { mapOf("platform" to "android", "chain" to it) } as Serializable?
    }
}
